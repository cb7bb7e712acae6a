/*
 * Holds one process-wide instance of each analytics provider in public static fields and fills
 * them through init. init checks a static flag, and initForType picks providers by SdkType; NONE,
 * the only constant, installs the no-op implementations. The fields stay null until init runs, so
 * init must come before any provider is used.
 */
package zckb.game.mi.analytics;

import android.content.Context;

import zckb.game.mi.analytics.impl.NoopActivityHook;
import zckb.game.mi.analytics.impl.NoopChannelInfo;
import zckb.game.mi.analytics.impl.NoopExtraReporter;
import zckb.game.mi.analytics.impl.NoopItemReporter;
import zckb.game.mi.analytics.impl.NoopOrderReporter;
import zckb.game.mi.analytics.impl.NoopPurchaseReporter;
import zckb.game.mi.analytics.impl.NoopStageReporter;

public final class AnalyticsManager {

  public static enum SdkType {
    NONE
  }

  public static ActivityHook activityHook;

  public static ChannelInfo channelInfo;

  public static OrderReporter orderReporter;

  public static ItemReporter itemReporter;

  public static StageReporter stageReporter;
  
  public static ExtraReporter extraReporter;
  
  public static PurchaseReporter purchaseReporter;

  /**
   * Set only after initForType returns, so an init that throws leaves it false and can be tried
   * again.
   */
  private static boolean initialized;

  /**
   * Replaces every provider field, including channelInfo, whose attach still has to be called to
   * set ChannelInfo.channelId.
   */
  private static void createProviders() {
    activityHook = new NoopActivityHook();
    channelInfo = new NoopChannelInfo();
    orderReporter = new NoopOrderReporter();
    itemReporter = new NoopItemReporter();
    stageReporter = new NoopStageReporter();
    extraReporter = new NoopExtraReporter();
    purchaseReporter = new NoopPurchaseReporter();
  }

  public static void init(Context context, AnalyticsManager.SdkType sdkType,
      String appKey, String channel) {
    // Later calls return without effect, even when they pass a different SdkType, app key or
    // channel.
    if (!initialized) {
      initForType(context, sdkType, appKey, channel);
      initialized = true;
    }
  }

  private static void initForType(Context context, SdkType sdkType,
      String appKey, String channel) {
    switch (sdkType) {
    case NONE:
      createProviders();
      break;

    default:
      // Any SdkType without a case ends here and throws, leaving initialized false and the
      // provider fields unchanged.
      throw new RuntimeException("错误的数据分析SDK类型: " + sdkType);
    }
  }

}
