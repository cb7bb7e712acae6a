/*
 * PurchaseReporter that forwards nothing and writes each purchase field, one per line, to the
 * debug log under the tag "report".
 */
package zckb.game.mi.analytics.impl;

import com.belletra.f3d.debug.DebugLog;

import zckb.game.mi.analytics.PurchaseReporter;

public class NoopPurchaseReporter extends PurchaseReporter {

  @Override
  public void reportPurchase(String itemName, String orderId, String sdkCode,
      String channelInfo,
      String sdkInfo,
      int count, double unitPrice) {
    // Fields are logged in parameter order between dashed separators; a null string argument
    // prints as "null" through string concatenation.
    DebugLog.log("report", "--------------------");
    DebugLog.log("report", "道具名称: " + itemName);
    DebugLog.log("report", "SDK计费唯一交易号: " + orderId);
    DebugLog.log("report", "SDK返回代码: " + sdkCode);
    DebugLog.log("report", "细分渠道信息: " + channelInfo);
    DebugLog.log("report", "SDK信息: " + sdkInfo);
    DebugLog.log("report", "道具数目：" + count);
    DebugLog.log("report", "道具单价：" + unitPrice);
    DebugLog.log("report", "--------------------");
  }

}
