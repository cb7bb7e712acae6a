/*
 * ActivityHook whose resume and pause do nothing, installed by AnalyticsManager for SdkType NONE.
 */
package zckb.game.mi.analytics.impl;

import android.app.Activity;

import zckb.game.mi.analytics.ActivityHook;

public class NoopActivityHook extends ActivityHook {

  @Override
  public void resume(Activity activity) {
  }

  @Override
  public void pause(Activity activity) {
  }

}
