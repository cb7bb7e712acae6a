package zckb.game.mi.analytics;

import android.content.Context;

public abstract class ChannelInfo {

  public static String channelId;

  /**
   * The value returned by buildChannel is not kept, and channelId is not assigned here.
   */
  public final void init(Context context) {
    buildChannel(context);
  }

  protected abstract String buildChannel(Context context);

  public abstract void setChannelCode(int code);

}
