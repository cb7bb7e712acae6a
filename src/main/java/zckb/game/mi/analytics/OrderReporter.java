/*
 * Base for payment, balance and reward reporters; withTimestamp prefixes a value with
 * ChannelInfo.channelId and the current local time.
 */
package zckb.game.mi.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 付费统计
 */
public abstract class OrderReporter {
  /**
   * 报告资金记录事件
   */
  public abstract void reportOrder(String sdkOrderId,String serverId, double price,
      String coinType, double amount, String payChannel);

  /**
   * 报告点钱事件
   */
  public abstract void reportEvent(String pointNumber);
  
  /**
   * 报告剩余资金记录事件
   */
  public abstract void reportBalance(double cash, String currency);

  /**
   * 报告奖励金币事件
   */
  public abstract void reportReward(long reward, String reason);
  
  /**
   * 格式：渠道#时间#value
   */
  public static String withTimestamp(String value) {
    // A new formatter is made on each call, since SimpleDateFormat instances are not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    String timestamp = sdf.format(new Date());
    // For example channel "a" and value "5" give "a#<yyyy-MM-dd HH:mm:ss>#5"; before
    // ChannelInfo.attach runs, the channel part is "null".
    return ChannelInfo.channelId + "#" + timestamp + "#" + value;
  }
}
