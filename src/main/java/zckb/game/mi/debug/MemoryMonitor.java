/*
 * Holds two memory figures from ActivityManager, both updated by refresh. The memory class is read
 * only the first time, and the available system memory is read again on every call and stored in
 * whole megabytes.
 */
package zckb.game.mi.debug;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存监视器。
 */
public class MemoryMonitor {
    public float memoryClassMb;

    public float availableMemoryMb;
    private ActivityManager activityManager;

    public MemoryMonitor(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private void readMemoryClass() {
        // Zero means "not read yet", so the memory class is fetched only on the first refresh.
        // Before that first call both fields read 0.
        if (memoryClassMb == 0) {
            memoryClassMb = activityManager.getMemoryClass();
        }
    }

    private void readAvailableMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Shifting right by 20 divides bytes by 1048576 and drops the remainder: 1610612736 bytes
        // gives 1536.
        availableMemoryMb = info.availMem >> 20;
    }

    public void refresh() {
        readMemoryClass();
        readAvailableMemory();
    }
}
