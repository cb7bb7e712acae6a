/*
 * Base for reporting one completed item purchase with its transaction, SDK and channel details,
 * count and unit price.
 */
package zckb.game.mi.analytics;

public abstract class PurchaseReporter {

  public abstract void reportPurchase(
      String itemName, /* 道具名称 */
      String orderId, /* SDK计费唯一交易号 */
      String sdkCode, /* SDK返回代码 */
      String channelInfo, /* 细分渠道信息 */
      String sdkInfo, /* SDK信息 */
      int count, /* 道具数目 */
      double unitPrice);

}
