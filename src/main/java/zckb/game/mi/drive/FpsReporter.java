/*
 * Samples the engine's frame rate during a race and sends the average once, as an analytics event
 * with a ten-wide bucket label such as "40 - 49". Each time accumulated frame time passes 1000,
 * one sample is taken. After ten samples, or when the engine is cleared, the average is reported.
 * A SharedPreferences flag records that the report was sent, with one flag for bonus stages and
 * one for normal races. Once that flag is set, later instances and refreshes skip sampling for
 * that kind of race. The caller must feed accumulateFrame with each frame's delta.
 */
package zckb.game.mi.drive;

import android.content.Context;
import android.content.SharedPreferences;

import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.lifecycle.LifecycleComponent;

import java.util.Map;

import zckb.game.mi.analytics.AnalyticsManager;
import zckb.game.mi.analytics.ExtraReporter;
import game.savedata.GameState;
import zckb.game.race.display.RaceUtil;

public class FpsReporter extends LifecycleComponent {
    private boolean reported = false;
    /**
     * Time accumulated since the last sample; it is reset to 0 rather than reduced by 1000, so any
     * excess over the threshold is dropped.
     */
    private long frameTimeAccum;
    private long secondsCount;
    private int frameSum;
    private boolean gold;

    public FpsReporter(RaceBase base) {
        super(base.getEngine());
        gold = RaceUtil.isBonusStage(GameState.mapIndex);
        reported = readReportFlag();
    }

    private String fpsBucketLabel(int fps) {
        Profiler.log(fps > 0);

        // Integer division picks the bucket, so 47 gives i = 4 and the label "40 - 49". Fps 5
        // gives i = 0, where the empty prefix yields "0 - 9", and 105 gives "100 - 109".
        int i = fps / 10;
        StringBuilder builder = new StringBuilder();
        builder.append(i * 10).append(" - ");
        builder.append((i > 0) ? i : "").append("9");
        return builder.toString();
    }

    private boolean readReportFlag() {
        SharedPreferences pref = getEngine().getContext().getSharedPreferences("REPORT", Context.MODE_PRIVATE);

        String key = gold ? "FPS_GOLD" : "FPS_NORMAL";
        return pref.getBoolean(key, false);
    }

    private void reportFps() {
        // A zero secondsCount both prevents division by zero and means a race cleared before its
        // first sample reports nothing.
        if (!reported && secondsCount != 0) {
            // The average is an integer, so a frameSum of 553 over 10 samples reports 55.
            long fps = frameSum / secondsCount;
            Map<String, Object> map = ExtraReporter.newParams("分布", fpsBucketLabel((int)fps));
            String event = gold ? "黄金赛FPS" : "普通赛FPS";
            AnalyticsManager.extraReporter.reportEvent(getEngine().getContext(), event, map);
            reported = true;
            // The flag is written only after the event is sent, so a failure in reportEvent leaves
            // it unset for the next attempt.
            saveReportFlag();
        }
    }

    private void saveReportFlag() {
        SharedPreferences.Editor editor = getEngine().getContext().getSharedPreferences("REPORT", Context.MODE_PRIVATE).edit();
        String key = gold ? "FPS_GOLD" : "FPS_NORMAL";
        editor.putBoolean(key, reported);
        editor.commit();
    }

    public void accumulateFrame(long deltaTime) {
        if (reported)
            return;
        frameTimeAccum += deltaTime;

        // The threshold is strict, so a sample is taken only once more than 1000 has accumulated.
        if (frameTimeAccum > 1000) {
            frameTimeAccum = 0;
            ++secondsCount;

            int frame = getEngine().getGameLoop().getFrameRate();
            frameSum += frame;
        }

        // The report fires only on exactly the tenth sample. After that, reported is true and the
        // early return above stops any further counting.
        if (10 == secondsCount)
            reportFps();
    }

    @Override
    public void clearEngine() {
        // Reports a partial average on teardown if fewer than ten samples were taken and no report
        // has been sent yet.
        reportFps();
        super.clearEngine();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        frameTimeAccum = 0;
        secondsCount = 0;
        frameSum = 0;
        // Re-reads the stored flag, because a report saved under the other race kind, or by
        // another instance, must still be respected after a refresh.
        reported = readReportFlag();
    }
}
