package zckb.game.mi.analytics;

import android.content.Context;

public abstract class ChannelInfo {

  public static String channelId;

  /**
   * Keeps the channel that buildChannel returns in channelId.
   */
  public final void attach(Context context) {
    channelId = buildChannel(context);
  }

  protected abstract String buildChannel(Context context);

  public abstract void setChannelCode(int code);

  /**
   * 设置玩家等级
   */
  public abstract void setLevel(int level);

}
