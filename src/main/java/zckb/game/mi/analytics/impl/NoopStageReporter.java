/*
 * StageReporter for SdkType NONE whose stage, detail, failure and completion reports are all
 * discarded.
 */
package zckb.game.mi.analytics.impl;

import zckb.game.mi.analytics.StageReporter;

public class NoopStageReporter extends StageReporter {

  @Override
  public void reportStage(String stageId) {
  }

  @Override
  public void reportStageDetail(String stageId, String what) {
  }

  @Override
  public void reportFail(String stageId) {
  }

  @Override
  public void reportComplete(String stageId) {
  }

}
