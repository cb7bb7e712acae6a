package zckb.game.mi.analytics;

/**
 * 关卡统计
 */
public abstract class StageReporter {
  /**
   * 报告关卡事件
   */
  public abstract void reportStage(String stageId);

  /**
   * 记录关卡内事件
   */
  public abstract void reportStageDetail(String stageId, String what);

  /**
   * 报告关卡失败事件
   */
  public abstract void reportFail(String stageId);

  /**
   * 报告关卡完成事件
   */
  public abstract void reportComplete(String stageId);

}
