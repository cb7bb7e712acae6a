/*
 * ItemReporter that sends nothing anywhere and only writes item use and purchase details to the
 * debug log under the tag "report".
 */
package zckb.game.mi.analytics.impl;

import com.belletra.f3d.debug.DebugLog;

import zckb.game.mi.analytics.ItemReporter;

public class NoopItemReporter extends ItemReporter {

  @Override
  public void reportItemUse(String itemName, int count) {
    DebugLog.log("report", "使用道具: " + itemName + ", 个数：" + count);
  }

  @Override
  public void reportItemPurchase(String itemName, int count, double unitPrice) {
    // Dashed lines frame the purchase so its three fields read as one block in the log.
    DebugLog.log("report", "--------------------");
    DebugLog.log("report", "购买道具: " + itemName);
    DebugLog.log("report", "道具数目：" + count);
    DebugLog.log("report", "道具单价：" + unitPrice);
    DebugLog.log("report", "--------------------");
  }

}
