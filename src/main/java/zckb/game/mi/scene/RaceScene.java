/*
 * Hands all per-frame work, input, messages, pause and resume to RaceManager.getCurrent(). Each of
 * these calls assumes initWorld has loaded a race; until then getCurrent returns null. destroy
 * releases the race before the scene itself.
 */
package zckb.game.mi.scene;

import android.view.MotionEvent;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.scene.BaseScene;

import engine.render.g1;
import engine.render.o;
import game.savedata.GameState;
import zckb.game.mi.debug.PerformanceProfilingWindow;
import zckb.game.mi.drive.RaceManager;
import zckb.game.race.display.RaceUtil;

/**
 * 赛道场景：进入 GameState.mapIndex 的赛道，并把更新、渲染、触屏、消息、暂停和恢复交给当前赛道
 */
public class RaceScene extends BaseScene {

	public RaceScene(int id, GameContext engine) {
		super(id, engine);
	}

	/** Map ids 50..52 are gold races 1..3; RaceManager.enterGoldRace loads a gold race, enterRace a normal one. */
	@Override
	protected void initWorld(g1 world) {
		// These are static fields, so a newer scene replaces the previous one's world and loop.
		PerformanceProfilingWindow.scene = world;
		PerformanceProfilingWindow.fpsCounter = getEngine().getGameLoop();
		if (RaceUtil.isBonusStage(GameState.mapIndex)) {
			// The offset must match isBonusStage's range, because enterGoldRace throws for any id
			// outside 1 to 3.
			RaceManager.enterGoldRace(this, GameState.mapIndex - 49);
		} else {
			RaceManager.enterRace(this, GameState.mapIndex);
		}
	}

	/** The race is released before the scene's models, which its systems detach from. */
	@Override
	public void destroy() {
		RaceManager.destroyCurrent();
		super.destroy();
	}

	@Override
	protected void initCamera(g1 world) {
	}

	@Override
	protected void initLights(g1 world) {
	}

	@Override
	public void onStart() {
	}

	@Override
	protected void onUpdate(g1 world, o frameBuffer, long time) {
		RaceManager.getCurrent().updateRace(getEngine(), time);
	}

	@Override
	public void onRender(g1 world, o frameBuffer, long time) {
		// getInstance stays null until createSingleton has run, so the sky must exist by the first
		// render.
		SkyBox.getInstance().attach(world, frameBuffer);
		RaceManager.getCurrent().renderRace(world, frameBuffer, time);
	}

	@Override
	protected boolean handleTouch(MotionEvent event, g1 world, o frameBuffer) {
		return RaceManager.getCurrent().handleTouch(event);
	}

	@Override
	public void handleMessage(int what, Object[] args, g1 world, o frameBuffer) {
		RaceManager.getCurrent().handleMessage(what, args);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The engine's own pause runs before the race is paused.
		RaceManager.getCurrent().onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The engine resumes before the race does, the same order as onPause.
		RaceManager.getCurrent().onResume();
	}
}
