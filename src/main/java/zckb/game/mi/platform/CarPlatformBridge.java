package zckb.game.mi.platform;

import android.content.Context;

import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.impl.LoadTask;

import zckb.game.mi.R;

/**
 * 平台加载：进入赛道前在后台载入比赛音效
 */
public class CarPlatformBridge extends LoadTask {
	private static final int[] SOUNDS = { R.raw.ready2, R.raw.ready2___gostart, R.raw.ready1,
			R.raw.ready0, R.raw.casual_ready_go, R.raw.sound_rocket, R.raw.sound_airdrop,
			R.raw.sound_combo_tip, R.raw.dt_rank_good, R.raw.dt_rank_bad, R.raw.gold_race_point,
			R.raw.sound_item, R.raw.sound_hit };
	/**
	 * True from the platform start until the first frame prepares the race. Meanwhile a system
	 * pause leaves the game loop alone and shows no pause menu.
	 */
	private static boolean starting;

	public static void prepareRace() {
		starting = false;
	}

	public static boolean isStarting() {
		return starting;
	}

	@Override
	protected void prepare() {
		starting = true;
	}

	@Override
	protected Boolean doInBackground(Context... contexts) {
		for (int id : SOUNDS) {
			if (!SoundPlayer.getInstance().isLoaded(id)) {
				SoundPlayer.getInstance().load(id);
			}
		}
		return true;
	}
}
