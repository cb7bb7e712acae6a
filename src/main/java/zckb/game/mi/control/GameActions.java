/*
 * Lets code running off the UI thread update the race screen: each method posts a Runnable to
 * GameGlobals.handler that calls the matching GameViewManager method. Arguments are captured as
 * finals, and the updates run later, in posting order, on the handler's thread rather than before
 * the method returns.
 */
package zckb.game.mi.control;

import com.belletra.f3d.display.GameGlobals;

import game.view2d.game.GameViewManager;

public class GameActions {

	/**
	 * Posts a request for the view manager to show the game view; nothing else happens here.
	 */
	public static void showResult() {
		// Unlike ItemActions.pause, this does not check GameGlobals.handler for null, so the
		// handler must exist before any method here is called.
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().showGameView();
			}
		});
	}

	public static void showItemHint(final String itemName) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().showItemHint(itemName);
			}
		});
	}

	public static void setLap(final int lap) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				// The view receives one more than the argument, so 0 becomes lap 1.
				GameViewManager.getInstance().setLap(lap + 1);
			}
		});
	}

	/**
	 * The time is passed through unchanged; any unit conversion is left to the view.
	 */
	public static void setTime(final long time) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().setTime(time);
			}
		});
	}

	public static void setRank(final int rank) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().setRank(rank);
			}
		});
	}

	public static void setSpeed(final int speed) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().setSpeed(speed);
			}
		});
	}

	public static void setLapCount(final int laps) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().setLapCount(laps);
			}
		});
	}

}
