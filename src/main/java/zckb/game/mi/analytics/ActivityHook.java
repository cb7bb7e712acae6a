/*
 * Declares the resume and pause callbacks an analytics provider receives from an Activity.
 */
package zckb.game.mi.analytics;

import android.app.Activity;

/**
 * 数据分析相关的Activity触发
 */
public abstract class ActivityHook {

  public abstract void resume(Activity activity);

  public abstract void pause(Activity activity);

}
