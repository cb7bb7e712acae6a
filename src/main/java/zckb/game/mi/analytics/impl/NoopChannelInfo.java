package zckb.game.mi.analytics.impl;

import android.content.Context;

import zckb.game.mi.analytics.ChannelInfo;

/**
 * The channel is empty and channel codes are ignored.
 */
public class NoopChannelInfo extends ChannelInfo {
  @Override
  protected String buildChannel(Context context) {
    return "";
  }

  @Override
  public void setChannelCode(int code) {
    
  }

  @Override
  public void setLevel(int level) {
  }

}
