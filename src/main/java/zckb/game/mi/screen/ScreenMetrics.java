/*
 * Keeps the screen width, height and density in static fields. init fills them once from
 * PlatformInfo and swaps the two sides where needed, so the width is always at least the height.
 */
package zckb.game.mi.screen;

import android.content.Context;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.platform.PlatformInfo;

/**
 * 屏幕基本信息。
 */
public class ScreenMetrics {
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    /**
     * Set at the end of init; every later call returns at once, and the stored values are never
     * read again.
     */
    private static boolean initialized;

    /** 确保宽度不小于高度 */
    private static void ensureWidthAtLeastHeight() {
        int w = screenWidth;
        int h = screenHeight;

        // A portrait reading of 1080 by 2340 becomes 2340 by 1080; equal sides stay as they are.
        if (w < h) {
            screenWidth = h;
            screenHeight = w;
        }
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // PlatformInfo is initialized before getInstance is read for density and size.
        PlatformInfo.init(context);
        screenDensity = PlatformInfo.getInstance().getDensity();
        screenWidth = PlatformInfo.getInstance().getScreenWidth();
        screenHeight = PlatformInfo.getInstance().getScreenHeight();
        ensureWidthAtLeastHeight();
        context.getApplicationContext();

        initialized = true;
        Logger.logInfo("---------------screen info--------------- ");
        Logger.logInfo("screen width: " + screenWidth);
        Logger.logInfo("screen height: " + screenHeight);
        Logger.logInfo("screen density: " + screenDensity);
        Logger.logInfo("---------------screen info end--------------- ");
    }
}
