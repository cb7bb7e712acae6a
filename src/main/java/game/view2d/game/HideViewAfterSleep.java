/*
 * Runs on the UI thread once SleepThenHideTask's wait ends and sets the view GONE.
 */
package game.view2d.game;

import android.view.View;

class HideViewAfterSleep implements Runnable {
	final SleepThenHideTask task;

	HideViewAfterSleep(SleepThenHideTask task) {
		this.task = task;
	}

	public void run() {
		task.view.setVisibility(View.GONE);
	}
}
