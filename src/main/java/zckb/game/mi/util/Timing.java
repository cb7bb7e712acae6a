package zckb.game.mi.util;

import android.app.Activity;
import android.os.SystemClock;

import com.belletra.f3d.debug.Logger;

/**
 * Adds up the time the game's screens are visible; the level derived from it feeds analytics.
 */
public final class Timing {
	private static long playedMillis;
	private static long startedAt = -1;
	private static int multiplier;

	public static void logActivity(Activity activity) {
		Logger.logInfo("screen: " + activity.getClass().getSimpleName());
	}

	public static void startTimer() {
		startedAt = SystemClock.elapsedRealtime();
	}

	public static void stopTimer() {
		if (startedAt >= 0) {
			playedMillis += SystemClock.elapsedRealtime() - startedAt;
			startedAt = -1;
		}
	}

	/** The level is the number of whole minutes played, counting a running period. */
	public static int computeMultiplier() {
		long played = playedMillis;
		if (startedAt >= 0) {
			played += SystemClock.elapsedRealtime() - startedAt;
		}
		multiplier = (int) (played / 60000);
		return multiplier;
	}

	/** The level last computed by computeMultiplier. */
	public static int getMultiplier() {
		return multiplier;
	}
}
