/*
 * Background task that sleeps five seconds, then posts ClearAndHideRunnable to the view so the
 * animation is cleared and the view is hidden on the UI thread.
 */
package game.view2d.game;

import android.widget.ImageView;

import com.belletra.f3d.display.ThreadUtils;

/**
 * 闪烁提示
 */
class ClearAfterDelayTask implements Runnable {
	final ImageView view;

	ClearAfterDelayTask(SplashAnimator splashAnimator, ImageView view) {
		this.view = view;
	}

	public void run() {
		ThreadUtils.sleep(5000L);
		view.post(new ClearAndHideRunnable(this));
	}
}
