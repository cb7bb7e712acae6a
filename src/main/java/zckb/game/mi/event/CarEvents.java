package zckb.game.mi.event;

import com.belletra.f3d.debug.Logger;

/**
 * Car selection events.
 */
public final class CarEvents {

	/** An enhanced car was chosen to race with. */
	public static void onSpecialCarSelected(int carIndex) {
		Logger.logInfo("special car selected: " + carIndex);
	}
}
