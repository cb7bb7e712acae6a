/*
 * Runs on the UI thread once ClearAfterDelayTask's wait ends; stops the view's animation, then
 * sets it GONE.
 */
package game.view2d.game;

import android.view.View;

class ClearAndHideRunnable implements Runnable {
	final ClearAfterDelayTask task;

	ClearAndHideRunnable(ClearAfterDelayTask task) {
		this.task = task;
	}

	public void run() {
		task.view.clearAnimation();
		task.view.setVisibility(View.GONE);
	}
}
