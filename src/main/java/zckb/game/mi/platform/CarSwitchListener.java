/*
 * Creates the loading dialog and exposes its progress bar through LoadProgress.bar for loading
 * code. Both show and hide post their work to GameGlobals.handler, so they run in the order they
 * were called.
 */
package zckb.game.mi.platform;

import android.widget.ProgressBar;

import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.render.SwitchListener;

import zckb.game.mi.R;
import zckb.game.mi.dialog.LoadingDialog;
import zckb.game.mi.loading.LoadProgress;
import zckb.game.mi.main.RaceActivity;

/**
 * 切换赛道时显示加载进度框，新赛道渲染出第一帧后关闭
 */
public class CarSwitchListener implements SwitchListener {
	private LoadingDialog dialog;

	@Override
	public void show() {
		GameGlobals.handler.post(new Runnable() {
			@Override
			public void run() {
				LoadingDialog.LoadingDialogBuilder builder =
						new LoadingDialog.LoadingDialogBuilder(RaceActivity.instance);
				dialog = builder.create();
				LoadProgress.bar = (ProgressBar) builder.getView().findViewById(R.id.downloadProgress);
				dialog.show();
			}
		});
	}

	@Override
	public void hide() {
		GameGlobals.handler.post(new Runnable() {
			@Override
			public void run() {
				// Clearing the bar first stops later setProgress calls from posting to a dismissed
				// dialog.
				LoadProgress.bar = null;
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
}
