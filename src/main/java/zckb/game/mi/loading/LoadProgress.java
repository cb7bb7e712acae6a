/*
 * Posts each progress value onto the shown bar's UI thread, because the loading thread cannot
 * touch views.
 */
package zckb.game.mi.loading;

import android.widget.ProgressBar;

/**
 * 赛道加载进度（0..99），由加载线程写入，显示在切换场景时的加载条上
 */
public final class LoadProgress {
	public static volatile ProgressBar bar;

	public static void setProgress(final int value) {
		// Reading the volatile field once stops hide nulling it between check and post.
		final ProgressBar progressBar = bar;
		if (progressBar != null) {
			progressBar.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setProgress(value);
				}
			});
		}
	}
}
