/*
 * Background task that sleeps two seconds with Thread.sleep, then posts HideViewAfterSleep; any
 * exception, including interruption, is rethrown as a RuntimeException on the worker thread.
 */
package game.view2d.game;

import android.widget.ImageView;

class SleepThenHideTask implements Runnable {
	final ImageView view;

	SleepThenHideTask(SplashAnimator splashAnimator, ImageView view) {
		this.view = view;
	}

	public void run() {
		try {
			Thread.sleep(2000L);
			view.post(new HideViewAfterSleep(this));
			return;
		} catch (Exception e) {
			throw new RuntimeException("提示消失错误！");
		}
	}
}
