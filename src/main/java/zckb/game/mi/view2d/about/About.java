/*
 * Activity showing the about screen, with back and store actions from BaseActivity. It shares
 * GameSaveManager.inAppSwitch with the other screens to tell moving between app screens from
 * leaving the app: leaving through this screen's back path sets the flag so onPause keeps the
 * music playing, and regaining focus resumes the music and clears the flag.
 */
package zckb.game.mi.view2d.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.Logger;
import zckb.game.mi.R;
import zckb.game.mi.main.BaseActivity;
import game.savedata.GameSaveManager;
import zckb.game.mi.view2d.store.Store;

/**
 * 关于界面
 */
public class About extends BaseActivity {
	@Override
	public void back(View view) {
		closeAbout();
	}

	@Override
	public void next(View view) {
	}

	public void closeAbout() {
		// Set before finish so the onPause that follows sees an in-app move and does not pause the
		// music.
		GameSaveManager.inAppSwitch = true;
		// 返回主界面
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_about);
	}

	@Override
	public void store(View view) {
		startActivity(new Intent(getApplicationContext(), Store.class));
	}
	@Override
	public void onBackPressed() {
		closeAbout();
	}

	@Override
	protected void onPause() {
		Logger.logInfo("main activity on pause");
		// Music pauses only when the flag is false, which is how focus gain leaves it.
		if (!GameSaveManager.inAppSwitch) {// 切换至其他应用，非后台
			AudioPlayer.getInstance().pauseMusic();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Logger.logInfo("main activity on resume");
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		// Resumes music only if it is not already playing, and resets the flag so a later pause
		// away from the app stops the music.
		if (focus) {
			if (!AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().resumeMusic();
			}
			GameSaveManager.inAppSwitch = false;
		}
		super.onWindowFocusChanged(focus);
	}
}
