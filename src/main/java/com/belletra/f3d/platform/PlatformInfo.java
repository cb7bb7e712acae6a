/*
 * Lazily created singleton that reports screen width, height and density from the Context's
 * display metrics, read again on every call. init creates it once and logs the three values; later
 * init calls are ignored, even with a different Context. getInstance throws until init has run.
 */
package com.belletra.f3d.platform;

import android.content.Context;

import com.belletra.f3d.debug.Logger;

public class PlatformInfo{
  private Context context = null;

  private PlatformInfo(Context c){
    context = c;
    Logger.logInfo("platForminfo: screen width:" + getScreenWidth());
    Logger.logInfo("platForminfo: screen height:"+ getScreenHeight());
    Logger.logInfo("platForminfo: screen density:"+ getDensity());
  }

  private static PlatformInfo instance = null;
  public static void init(Context c){
    if (instance == null)
      instance = new PlatformInfo(c);
  }

  public static PlatformInfo getInstance(){
    if (instance == null){
      throw new RuntimeException("should call PlatformAdapter.createSingleton() first");
    }
    return instance;
  }

  public float getDensity(){
    return context.getResources().getDisplayMetrics().density;
  }

  public int getScreenHeight(){
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  public int getScreenWidth(){
    return context.getResources().getDisplayMetrics().widthPixels;
  }


}
