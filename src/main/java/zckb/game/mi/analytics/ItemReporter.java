package zckb.game.mi.analytics;

/**
 * 道具统计
 */
public abstract class ItemReporter {

  /**
   * @param itemName 道具名
   * @param unitPrice 道具单价
   */
  public abstract void reportItemPurchase(String itemName, int count,
      double unitPrice);

  /**
   * @param itemName 道具名称
   */
  public abstract void reportItemUse(String itemName, int count);
}
