/*
 * Shows memory figures in the top-left overlay, refreshed once per second. Each tick refreshes a
 * MemoryMonitor on the update thread and then posts showMemoryInfo to the handler. That method
 * writes nine lines: available system memory, memory class, Java heap total, used and free, native
 * heap size, allocated and free, and a combined total of used Java heap plus allocated native
 * heap. The labels are loaded once in initResources. Each value after a label ends in "M".
 */
package zckb.game.mi.debug;

import android.os.Debug;
import android.view.Gravity;
import android.widget.TextView;

import com.belletra.f3d.debug.Profiler;

import zckb.game.mi.R;

/**
 * 内存检测窗口。
 */
public class MemProfilingWindow extends DebugOverlayService {
    /**
     * Created in initResources. showMemoryInfo reads its public fields after each refresh.
     */
    private MemoryMonitor monitor;

    private String memoryClassLabel;

    private String totalMemoryLabel;
    private String usedMemoryLabel;
    private String freeMemoryLabel;

    private String availableMemoryLabel;
    private String nativeHeapSizeLabel;
    private String nativeAllocatedLabel;
    private String nativeFreeLabel;

    private String combinedLabel;

    @Override
    protected int getLayoutId() {
        return 2131296289;
    }

    @Override
    int getGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }

    @Override
    long getIntervalMillis() {
        // One second between memory refreshes.
        return 1000;
    }

    @Override
    protected void initResources() {
        // Built here and not in a field initializer, because the application context is only
        // available once the service runs.
        monitor = new MemoryMonitor(getApplicationContext());

        usedMemoryLabel = getResources().getString(2131427467);
        totalMemoryLabel = getResources().getString(2131427465);
        freeMemoryLabel = getResources().getString(2131427466);

        availableMemoryLabel = getResources().getString(2131427464);
        memoryClassLabel = getResources().getString(2131427459);
        nativeHeapSizeLabel = getResources().getString(2131427463);

        nativeAllocatedLabel = getResources().getString(2131427461);
        nativeFreeLabel = getResources().getString(2131427462);
        combinedLabel = getResources().getString(2131427460);
    }

    /**
     * Runs on the handler thread. Byte counts become megabytes by dividing by 1024 twice; for
     * example 50331648 bytes gives "48.00M".
     */
    private void showMemoryInfo() {
        TextView textView = (TextView) overlayView.findViewById(R.id.profilinginfo_available);
        Profiler.log(textView);
        // availableMemoryMb is already in megabytes, so it is formatted without any division.
        textView.setText(availableMemoryLabel + formatter.format(monitor.availableMemoryMb) + "M");

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_class);
        // Concatenated as a raw float and not through the formatter, so a memory class of 256
        // prints as "256.0M".
        textView.setText(memoryClassLabel + monitor.memoryClassMb + "M");

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_total);
        // The total heap is read once and reused for the used and combined lines, so those three
        // lines agree with each other.
        float totalHeap = Runtime.getRuntime().totalMemory();
        textView.setText(totalMemoryLabel + formatter.format(totalHeap / 1024f / 1024f) + "M");
        float freeHeap = Runtime.getRuntime().freeMemory();
        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_used);
        // Used heap is total minus free: 64 MB total and 16 MB free give "48.00M".
        textView.setText(usedMemoryLabel + formatter.format((totalHeap - freeHeap) / 1024f / 1024f)
                + "M");

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_free);
        textView.setText(freeMemoryLabel + formatter.format(freeHeap / 1024f / 1024f) + "M");

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_heapsize);
        // The native heap figures come from android.os.Debug and are converted the same way as the
        // Java heap figures.
        float nativeHeapSize = Debug.getNativeHeapSize();
        textView.setText(nativeHeapSizeLabel + formatter.format(nativeHeapSize / 1024f / 1024f)
                + "M");

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_nativeallocated);
        float nativeAllocated = Debug.getNativeHeapAllocatedSize();
        textView.setText(nativeAllocatedLabel + formatter.format(nativeAllocated / 1024f / 1024f)
                + "M");

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_nativefree);
        float nativeFree = Debug.getNativeHeapFreeSize();
        textView.setText(nativeFreeLabel + formatter.format(nativeFree / 1024f / 1024f) + "M");

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_combined);
        // Combined is used Java heap plus allocated native heap: 48 MB plus 30 MB gives "78.00M".
        textView.setText(combinedLabel
                + formatter.format((totalHeap - freeHeap + nativeAllocated) / 1024f / 1024f)
                + "M");
    }

    private void postMemoryInfo() {
        // onTick runs on the update thread, so the TextView writes are posted to the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMemoryInfo();
            }
        });
    }

    @Override
    protected void onTick() {
        // Values are refreshed before the post, so the posted pass sees this tick's figures.
        monitor.refresh();
        postMemoryInfo();
    }

    @Override
    protected int getWidthParam() {
        return android.view.WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getXOffset() {
        return 0;
    }

    @Override
    protected int getYOffset() {
        return 0;
    }

    @Override
    protected int getHeightParam() {
        return android.view.WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
