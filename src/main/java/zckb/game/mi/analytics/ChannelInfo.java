package zckb.game.mi.analytics;

import android.content.Context;

public abstract class ChannelInfo {

  public static String channelId;

  /**
   * The value returned by buildChannel is not kept, and channelId is not assigned here.
   */
  public final void attach(Context context) {
    buildChannel(context);
  }

  protected abstract String buildChannel(Context context);

  public abstract void setChannelCode(int code);

  /**
   * 设置玩家等级
   */
  public abstract void setLevel(int level);

}
