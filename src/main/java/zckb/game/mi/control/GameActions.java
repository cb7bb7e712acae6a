package zckb.game.mi.control;

import com.belletra.f3d.display.GameGlobals;

import game.view2d.game.GameViewManager;

/**
 * Every method posts its work to GameGlobals.handler, so GameViewManager runs on that handler's
 * thread; the handler must be set before any call.
 */
public class GameActions {

	public static void pauseGame() {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().showGameView();
			}
		});
	}

	public static void sendCommand(final String command) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().showItemHint(command);
			}
		});
	}

	public static void advanceLevel(final int i) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				// The view receives one more than the argument, so 0 becomes progress 1.
				GameViewManager.getInstance().setLap(i + 1);
			}
		});
	}

	public static void setTime(final long i) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().setTime(i);
			}
		});
	}

	public static void setSpeed(final int i) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().setRank(i);
			}
		});
	}

	public static void setState(final int i) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().setSpeed(i);
			}
		});
	}

	public static void setMode(final int i) {
		GameGlobals.handler.post(new Runnable() {
			public void run() {
				GameViewManager.getInstance().setLapCount(i);
			}
		});
	}

}
