package zckb.game.mi.config;

import android.content.Context;

import com.belletra.f3d.settings.GameSetup;

/**
 * 赛车游戏配置：唯一的场景是赛道场景，帧率 30
 */
public class RaceGameSetup implements GameSetup {
	/** The race scene; it enters the race of GameState.mapIndex. */
	public static final int RACE_SCENE = 1;
	private boolean ready;

	@Override
	public boolean isDebugEnabled() {
		return DebugConfig.isEnabled();
	}

	@Override
	public int getFirstSceneId() {
		return RACE_SCENE;
	}

	/** Read by GameContainer as the frame rate. */
	@Override
	public int getFrameRate() {
		return 30;
	}

	@Override
	public void init(Context context) {
		ready = true;
	}

	@Override
	public boolean isReady() {
		return ready;
	}
}
