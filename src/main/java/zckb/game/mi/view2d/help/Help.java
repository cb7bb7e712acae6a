/*
 * Help screen that shows a static layout, opens the store, and finishes on back, while next does
 * nothing. Finishing sets GameSaveManager.inAppSwitch so onPause keeps music playing, and
 * regaining window focus resumes music and clears the flag.
 */
package zckb.game.mi.view2d.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.Logger;

import zckb.game.mi.R;
import game.savedata.GameSaveManager;
import zckb.game.mi.main.BaseActivity;
import zckb.game.mi.view2d.store.Store;

public class Help extends BaseActivity {

	@Override
	public void back(View v) {
		finishHelp();
	}

	@Override
	public void next(View v) {

	}

	@Override
	public void store(View v) {
		Intent intent = new Intent(this.getApplicationContext(), Store.class);
		this.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
	}

	@Override
	protected void onPause() {

		Logger.logInfo("main activity on pause");
		Log.i("msg", "onPause()");
		// Unlike the car screen, this onPause does not reset inAppSwitch, so the flag stays set
		// until a window regains focus.
		if (!GameSaveManager.inAppSwitch) {
			AudioPlayer.getInstance().pauseMusic();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.logInfo("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finishHelp();
	}

	private void finishHelp() {
		GameSaveManager.inAppSwitch = true;
		this.finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().resumeMusic();
			}
			GameSaveManager.inAppSwitch = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
