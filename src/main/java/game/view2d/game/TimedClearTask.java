/*
 * Background task that sleeps two seconds, then posts ClearAndHideTimedRunnable to the view so it
 * is cleared and hidden on the UI thread.
 */
package game.view2d.game;

import android.widget.ImageView;

import com.belletra.f3d.display.ThreadUtils;

class TimedClearTask implements Runnable {
	final ImageView view;

	TimedClearTask(SplashAnimator splashAnimator, ImageView view) {
		this.view = view;
	}

	public void run() {
		ThreadUtils.sleep(2000L);
		view.post(new ClearAndHideTimedRunnable(this));
	}
}
