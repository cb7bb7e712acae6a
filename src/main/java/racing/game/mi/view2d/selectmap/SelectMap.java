/*
 * Lets the player pick a track from a gallery and start it. Every selection, by scrolling or by
 * tapping, goes through onIndexSelected. That call stores the position and stage id in GameState,
 * points the gold-race timer thread at the stage, and switches between the lock, the cooldown
 * timer, and the best time and rank. next re-checks the stage state, then saves and opens
 * RaceActivity. Setting inAppSwitch before each screen change keeps onPause from stopping the
 * music; regaining focus clears it.
 */
package racing.game.mi.view2d.selectmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;

import zckb.game.mi.R;
import game.savedata.GameSaveManager;
import game.savedata.GameState;
import zckb.game.race.display.RaceUtil;
import zckb.game.mi.main.BaseActivity;
import zckb.game.mi.main.RaceActivity;
import zckb.game.mi.view2d.store.Store;
import racing.game.mi.view2d.selectcar.SelectCar;

/**
 * 选择赛道界面。画廊的位置是GameState.galleryIndex，赛道id由RaceUtil.indexToStageId换算。
 * 黄金赛道未解锁时显示锁，冷却中时显示6小时倒计时。
 */
public class SelectMap extends BaseActivity implements OnIndexSelectedListener {
	private GoldRaceTimerThread timerThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectmap);
		// 赛道目录，RaceUtil和RaceActivity都从GameSaveManager.maps读取
		GameSaveManager.loadMaps(getApplicationContext());
		RaceUtil.initStageList();

		// Must be built before the first onIndexSelected call, because that method calls setMapId
		// on it.
		timerThread = new GoldRaceTimerThread(this);
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		ReflectionGalleryAdapter adapter = new ReflectionGalleryAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onIndexSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting first makes next read the tapped item's stage, not the one shown
				// before.
				onIndexSelected(position);
				next(view);
			}
		});
		// 画廊只有adapter.getCount()张图，更靠后的galleryIndex停在最后一张
		int index = Math.min(GameState.galleryIndex, adapter.getCount() - 1);
		gallery.setSelection(index);
		// Calling this directly fills the lock, timer, time and rank views without relying on the
		// selection listener to fire.
		onIndexSelected(index);
		timerThread.start();

		// RaceActivity在下一赛道不能直接进入时带来它的状态
		showStateTip(getIntent().getIntExtra("state", 0));
	}

	@Override
	public void onIndexSelected(int index) {
		GameState.galleryIndex = index;
		GameState.mapIndex = RaceUtil.indexToStageId(index);
		timerThread.setMapId(GameState.mapIndex);

		int state = RaceUtil.getStageState(GameState.mapIndex);
		// For example, a normal stage in state 0 shows its time and rank, and a bonus stage in
		// state 0 shows neither. State -1 shows only the lock and -2 only the gold timer.
		boolean showTime = state == 0 && !RaceUtil.isBonusStage(GameState.mapIndex);
		findViewById(R.id.map_lock).setVisibility(state == -1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.gold_timer).setVisibility(state == -2 ? View.VISIBLE : View.GONE);
		ViewGroup time = (ViewGroup) findViewById(R.id.map_time);
		ViewGroup rank = (ViewGroup) findViewById(R.id.map_rank);
		time.setVisibility(showTime ? View.VISIBLE : View.GONE);
		rank.setVisibility(showTime ? View.VISIBLE : View.GONE);
		if (showTime) {
			// Needs map_time to have at least four children, which showClock receives in order.
			RaceUtil.showClock(time.getChildAt(0), time.getChildAt(1), time.getChildAt(2),
					time.getChildAt(3), RaceUtil.getStageTime(GameState.mapIndex), 3);
			RaceUtil.showDigitsInGroup(rank, getApplicationContext(),
					RaceUtil.getStageRanking(GameState.mapIndex), 1);
		}
	}

	/**
	 * -1 黄金赛道未解锁，-2 黄金赛道冷却中，其他状态可以进入
	 */
	private boolean showStateTip(int state) {
		if (state == -1) {
			Toast.makeText(this, "黄金赛道尚未解锁", Toast.LENGTH_SHORT).show();
		} else if (state == -2) {
			Toast.makeText(this, "黄金赛道冷却中，请稍后再来", Toast.LENGTH_SHORT).show();
		}
		// A true result means the stage cannot be entered, so next stops there.
		return state == -1 || state == -2;
	}

	@Override
	public void next(View v) {
		// Reads the state again at tap time instead of using the value from the last selection.
		if (showStateTip(RaceUtil.getStageState(GameState.mapIndex))) {
			return;
		}
		// Progress is saved before leaving, and finish takes this screen off the stack.
		GameSaveManager.saveData(getApplicationContext());
		GameSaveManager.inAppSwitch = true;
		startActivity(new Intent(getApplicationContext(), RaceActivity.class));
		finish();
	}

	@Override
	public void back(View v) {
		GameSaveManager.inAppSwitch = true;
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// back ignores its view argument, so null is accepted.
		back(null);
	}

	@Override
	public void store(View v) {
		// inAppSwitch is not set here, so opening the store pauses the music until focus returns.
		startActivity(new Intent(getApplicationContext(), Store.class));
	}

	@Override
	protected void onPause() {
		// Music stops only when leaving the app, not when moving between its own screens.
		if (!GameSaveManager.inAppSwitch) {
			AudioPlayer.getInstance().pauseMusic();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().resumeMusic();
			}
			// Cleared after resuming, so a later pause that is not a screen switch stops the music
			// again.
			GameSaveManager.inAppSwitch = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown thread started in onCreate.
		timerThread.destroy();
		super.onDestroy();
	}
}
