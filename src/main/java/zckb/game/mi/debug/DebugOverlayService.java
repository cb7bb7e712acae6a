/*
 * Shows a translucent, non-focusable system overlay window and refreshes it from a background
 * thread. The first start command without an action builds the window parameters from the subclass
 * hooks, adds the inflated view, creates the number formatter, lets the subclass load its
 * resources, creates a Handler on the calling thread, and starts a loop that calls onTick and then
 * sleeps for getIntervalMillis. A "close" action or onDestroy clears the volatile running flag.
 * The loop then exits, posts removal of the view through the handler, and wakes threads waiting on
 * the MemProfilingWindow class monitor.
 */
package zckb.game.mi.debug;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.display.ThreadUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 调试时用的浮动窗口服务。
 */
public abstract class DebugOverlayService extends Service {
    private android.view.WindowManager.LayoutParams layoutParams;
    /**
     * Volatile so that the update thread sees the flag when onStartCommand or onDestroy clears it
     * on another thread.
     */
    private volatile boolean running;

    /**
     * Created in addOverlay with at least one integer digit and exactly two fraction digits,
     * rounding half up: 3.14159 prints as "3.14" and 0.5 as "0.50".
     */
    protected DecimalFormat formatter;
    protected View overlayView;
    /**
     * Created in onStartCommand, which a Service receives on the main thread, so runnables posted
     * here from the update thread, including view removal, run on the main looper.
     */
    protected Handler handler;

    /**
     * Sleep time in milliseconds between two onTick calls of the update loop.
     */
    abstract long getIntervalMillis();

    abstract int getGravity();

    protected abstract int getLayoutId();

    protected abstract void initResources();

    protected abstract void onTick();

    protected abstract int getHeightParam();

    protected abstract int getWidthParam();

    protected abstract int getXOffset();

    protected abstract int getYOffset();

    /**
     * Called from the update thread after its loop ends, so the removal is posted to the handler
     * thread, where the view was added.
     */
    private void removeOverlay() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WindowManager manager = (WindowManager) getApplicationContext().getSystemService(
                        WINDOW_SERVICE);
                manager.removeView(overlayView);
            }
        });
    }

    /**
     * Must follow createOverlay, because it reads overlayView and layoutParams, which that method
     * fills.
     */
    private void addOverlay() {
        WindowManager manager = (WindowManager) getApplicationContext().getSystemService(
                WINDOW_SERVICE);
        manager.addView(overlayView, layoutParams);
        formatter = new DecimalFormat("####0.00");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
    }

    private void createOverlay() {
        // Inflated with a null parent; the window size comes from the width and height set in
        // layoutParams below.
        overlayView = LayoutInflater.from(getApplicationContext()).inflate(getLayoutId(), null);
        overlayView.setEnabled(false); // 不接收触摸事件

        // 创建布局参数
        layoutParams = new android.view.WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // From Android 8 an app's overlay window must use TYPE_APPLICATION_OVERLAY.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.gravity = getGravity();
        // Not focusable, so key input keeps going to the app window underneath.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // 0: 横屏，1: 竖屏
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        layoutParams.x = getXOffset();
        layoutParams.y = getYOffset();
        layoutParams.width = getWidthParam();
        layoutParams.height = getHeightParam();
    }

    private void startUpdateThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass runs onTick on this background thread. Subclasses must post any view
                // changes to handler and not touch views here.
                while (running) {
                    onTick();
                    ThreadUtils.sleep(getIntervalMillis());
                }
                // Reached only after running turns false, which can be up to one interval after
                // the stop because the thread may be sleeping.
                removeOverlay();
                Logger.logInfo("debug window thread stop!");
                // The lock is the MemProfilingWindow class object whichever subclass is running,
                // so waiters on that monitor are woken when either overlay stops.
                synchronized (MemProfilingWindow.class) {
                    MemProfilingWindow.class.notifyAll();
                }
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses any bind request.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo("debug window on create");
    }

    /**
     * A stop without the close action ends the update thread too, which then removes the view.
     */
    @Override
    public void onDestroy() {
        // Only clears the flag. The thread finishes its current tick or sleep before it removes
        // the view.
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logInfo("debug window onStartCommand");
        // An intent with any action returns without creating an overlay; only "close" stops the
        // service.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("close")) {
                running = false;
                Logger.logInfo("stop service");
                stopSelf();
            }
            return Service.START_NOT_STICKY;
        }
        // Guards against a second view and a second thread when start commands repeat while the
        // overlay is already running.
        if (!running) {
            running = true;
            createOverlay();
            addOverlay();
            initResources();
            // The handler must exist before the thread starts, because the first onTick may
            // already post to it.
            handler = new Handler();
            startUpdateThread();
        }
        return Service.START_NOT_STICKY;
    }
}
