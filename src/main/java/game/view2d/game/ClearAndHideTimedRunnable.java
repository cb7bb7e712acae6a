/*
 * Runs on the UI thread once TimedClearTask's wait ends; stops the view's animation, then sets it
 * GONE.
 */
package game.view2d.game;

import android.view.View;

class ClearAndHideTimedRunnable implements Runnable {
	final TimedClearTask task;

	ClearAndHideTimedRunnable(TimedClearTask task) {
		this.task = task;
	}

	public void run() {
		task.view.clearAnimation();
		task.view.setVisibility(View.GONE);
	}
}
