/*
 * Shows scene statistics in the bottom-right overlay every 500 ms. Other code must set the static
 * scene and fpsCounter fields. Each tick counts on the update thread: the total comes from
 * scene.d(), and a walk over scene.c() adds up vertices, triangles and a count for each object
 * whose B() returns true. The tick then posts showCounts, which writes six lines ending with FPS.
 * onDestroy nulls both statics, and after that ticks do nothing.
 */
package zckb.game.mi.debug;

import android.view.Gravity;
import android.widget.TextView;

import com.belletra.f3d.context.GameLoop;
import com.belletra.f3d.debug.Profiler;

import engine.render.g1;
import engine.render.l0;

import java.util.Enumeration;

import zckb.game.mi.R;

/**
 * 性能力检测窗口。
 */
public class PerformanceProfilingWindow extends DebugOverlayService {
    private String totalObjectsLabel;
    private String visibleObjectsLabel;
    private String triangleLabel;
    private String vertexLabel;
    private String extraLabel;
    /**
     * Written on the update thread in countObjects and read on the handler thread in showCounts.
     */
    private int totalObjects;
    private int visibleObjects;
    private int triangleCount;
    private int vertexCount;
    private int extraValue;

    // 场景
    public static g1 scene;
    /**
     * Static, and the posted showCounts is skipped while it is null.
     */
    public static GameLoop fpsCounter;

    @Override
    protected int getLayoutId() {
        return 2131296290;
    }

    @Override
    int getGravity() {
        return Gravity.RIGHT | Gravity.BOTTOM;
    }

    @Override
    long getIntervalMillis() {
        // Half a second between statistics refreshes.
        return 500;
    }

    @Override
    protected void initResources() {
        totalObjectsLabel = getResources().getString(2131427582);
        visibleObjectsLabel = getResources().getString(2131427585);
        triangleLabel = getResources().getString(2131427584);
        vertexLabel = getResources().getString(2131427583);
        extraLabel = getResources().getString(2131427451);
    }

    private void countObjects() {
        // The total is scene.d() as it is; only the visible walk below applies a filter.
        totalObjects = scene.d();
        countVisibleObjects();
    }

    private void showCounts() {
        TextView textView = (TextView) overlayView.findViewById(R.id.profilinginfo_totalobjects);
        Profiler.log(textView);
        textView.setText(totalObjectsLabel + totalObjects);

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_invisibleobjects);
        Profiler.log(textView);
        textView.setText(visibleObjectsLabel + visibleObjects);

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_triangles);
        textView.setText(triangleLabel + triangleCount);

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_vertices);
        textView.setText(vertexLabel + vertexCount);

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_extra);
        textView.setText(extraLabel + extraValue);

        textView = (TextView) overlayView.findViewById(R.id.profilinginfo_fps);
        // The FPS line uses a fixed English prefix and no resource label.
        textView.setText("FPS: " + fpsCounter.getFrameRate());
    }

    private void countVisibleObjects() {
        // Reset on each pass, so the counts describe the current tick and do not build up across
        // ticks.
        vertexCount = 0;
        triangleCount = 0;
        visibleObjects = 0;
        Enumeration<l0> enm = scene.c();
        while (enm.hasMoreElements()) {
            l0 object = enm.nextElement();

            // Only objects whose B() is true add to the totals: two such objects with p().g() of
            // 100 and 40 give vertexCount 140 and visibleObjects 2.
            if (object.B()) {
                vertexCount += object.p().g();
                triangleCount += object.p().h();
                visibleObjects++;
            }
        }
    }

    @Override
    protected void onTick() {
        // Counting happens here; the text updates are posted to the handler thread. Neither runs
        // once onDestroy has cleared the statics.
        if (scene == null) {
            return;
        }
        countObjects();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, because onDestroy may null fpsCounter between
                // posting and running.
                if (fpsCounter != null) {
                    showCounts();
                }
            }
        });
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

    @Override
    public void onDestroy() {
        // super.onDestroy clears the running flag first. The statics are then nulled, so a tick
        // still in progress stops at the scene check or skips showCounts.
        super.onDestroy();
        scene = null;
        fpsCounter = null;
    }
}
