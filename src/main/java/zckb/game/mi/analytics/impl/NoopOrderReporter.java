/*
 * OrderReporter installed for SdkType NONE; all four reports (order, event, balance and reward)
 * are discarded without logging, unlike the item and purchase no-op reporters.
 */
package zckb.game.mi.analytics.impl;

import zckb.game.mi.analytics.OrderReporter;

public class NoopOrderReporter extends OrderReporter {

  @Override
  public void reportOrder(String sdkOrderId,String serverId, double price,
      String coinType, double amount, String payChannel) {
  }

  @Override
  public void reportEvent(String event) {
  }

  @Override
  public void reportBalance(double cash, String currency) {
  }

  @Override
  public void reportReward(long reward, String reason) {
  }

}
