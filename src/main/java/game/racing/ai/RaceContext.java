/*
 * Runs a normal race on top of RaceBase. initSystems builds each race subsystem against this
 * context and registers it with the scheduler. updateRace then calls the subsystems directly each
 * frame and picks which ones run by race state. Pause and resume are passed on to the scheduler.
 * Messages the base class does not consume go to the weapon controller and the movement system.
 */
package game.racing.ai;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.display.GameGlobals;
import engine.render.o;
import zckb.game.mi.drive.CameraRig;
import zckb.game.mi.drive.RaceBase;
import game.savedata.GameState;

public class RaceContext extends RaceBase {
	private FinishHandler finishHandler;
	private ItemUser itemUser;
	private PlayerRanking ranking;
	private RankingUpdater rankingUpdater;
	private WaypointView waypointView;
	private AiDriver aiDriver;
	private BuffSystem buffSystem;
	private WeaponController weaponController;
	private ArrowTips arrowTips;
	/**
	 * Read from GameState.guide once, at construction, and returned by isReady; FinishHandler uses
	 * it to decide whether to set the first-time label.
	 */
	private boolean guide = GameState.guide;

	public RaceContext(NpcCarData setting) {
		super(setting);
	}

	@Override
	protected void initSystems() {
		// The base call comes first because FinishHandler takes its sensorSystem. rankingUpdater
		// and waypointView share the one PlayerRanking built here.
		super.initSystems();
		itemUser = new ItemUser(this);
		ranking = new PlayerRanking(this);
		rankingUpdater = new RankingUpdater(this, ranking);
		waypointView = new WaypointView(this, ranking);
		finishHandler = new FinishHandler(this, sensorSystem);
		weaponController = new WeaponController(this);
		aiDriver = new AiDriver(this);
		buffSystem = new BuffSystem(this);
		arrowTips = new ArrowTips(this);
		scheduler.add(aiDriver);
		scheduler.add(itemUser);
		scheduler.add(ranking);
		scheduler.add(rankingUpdater);
		scheduler.add(finishHandler);
		scheduler.add(waypointView);
		scheduler.add(weaponController);
		scheduler.add(buffSystem);
		scheduler.add(arrowTips);
	}

	@Override
	public RaceMode createMode() {
		return RaceMode.NORMAL;
	}

	@Override
	public boolean isReady() {
		return guide;
	}

	@Override
	public void updateRace(GameContext gc, long frameTime) {
		// While finishing, only movement, AI driving, weapons and the finish handler keep running,
		// so homing weapons can still land. cameraRig updates in every state.
		switch (this.getState()) {
		case START:
			// The base race update runs only in START; in any state other than START and
			// FINISHING, only the camera is updated.
			super.updateRace(gc, frameTime);
			arrowTips.animate(frameTime);
			aiDriver.update(frameTime);
			itemUser.update(frameTime);
			weaponController.update(frameTime);
			buffSystem.update(frameTime);
			ranking.update(frameTime);
			rankingUpdater.update(frameTime);
			finishHandler.update(frameTime);
			waypointView.update(frameTime);
			break;
		case FINISHING:
			moveSystem.update(frameTime);
			aiDriver.update(frameTime);
			weaponController.update(frameTime);
			finishHandler.update(frameTime);
			break;
		}
		cameraRig.update(frameTime);
	}

	@Override
	public void onRender(o sprite) {
		waypointView.draw(sprite);
	}

	@Override
	public boolean handleMessage(int id, Object[] msg) {
		// Always reports the message as handled. When the base does not handle it, both the weapon
		// controller and the movement system receive it.
		if (!super.handleMessage(id, msg)) {
			weaponController.handleEvent(id, msg);
			moveSystem.handleMessage(id, msg);
		}
		return true;
	}

	@Override
	public void finishRace() {
		super.finishRace();
		// Releases the GameGlobals.manager lock, the same lock FinishHandler takes when the player
		// finishes.
		GameGlobals.manager.unlock();
	}
	

	@Override
	public void beginRace() {
		super.beginRace();
		// AI driving starts only after the base race has begun.
		aiDriver.startDriving();
	}

	@Override
	public NpcCarData getConfig() {
		// Narrows the base config to NpcCarData, the type the constructor accepts.
		return (NpcCarData) super.getConfig();
	}

	@Override
	public void release() {
		super.release();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		scheduler.pauseAll();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		scheduler.resumeAll();
	}
	
	public CameraRig getCameraRig()
	{
		return cameraRig;
	}
	

}
