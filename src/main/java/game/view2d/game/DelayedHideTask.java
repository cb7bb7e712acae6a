/*
 * Background task that sleeps four seconds, then posts HideViewRunnable to the view, which only
 * hides it and leaves any animation attached.
 */
package game.view2d.game;

import android.widget.ImageView;

import com.belletra.f3d.display.ThreadUtils;

/**
 * 隐藏提示线程
 */
class DelayedHideTask implements Runnable {
	final ImageView view;

	DelayedHideTask(SplashAnimator splashAnimator, ImageView view) {
		this.view = view;
	}

	public void run() {
		ThreadUtils.sleep(4000L);
		view.post(new HideViewRunnable(this));
	}
}
