/*
 * Runs on the UI thread once DelayedHideTask's wait ends and sets the view GONE.
 */
package game.view2d.game;

import android.view.View;

class HideViewRunnable implements Runnable {
	final DelayedHideTask task;

	HideViewRunnable(DelayedHideTask task) {
		this.task = task;
	}

	public void run() {
		task.view.setVisibility(View.GONE);
	}
}
