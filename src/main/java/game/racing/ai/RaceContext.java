package game.racing.ai;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.display.GameGlobals;
import engine.render.o;
import zckb.game.mi.drive.CameraRig;
import zckb.game.mi.drive.RaceBase;
import game.savedata.GameState;

/**
 * Race mode that builds the AI, weapon, ranking and finish systems and drives them each frame.
 */
public class RaceContext extends RaceBase {
	private FinishHandler indexShake;
	private ItemUser carSensor;
	private PlayerRanking npcCarInfoCollector;
	private RankingUpdater npcCarWaypointInfoUpdater;
	private WaypointView indexController;
	private AiDriver indexSmooth;
	private BuffSystem indexRug;
	private WeaponController indexPlayer;
	private ArrowTips indexScoreboard;
	private boolean drawPath = GameState.guide;

	public RaceContext(NpcCarData setting) {
		super(setting);
	}

	@Override
	protected void initSystems() {
		// super.initSystems must run first, because WeaponController and FinishHandler read the
		// loaded config and sensorControl in their constructors.
		super.initSystems();
		carSensor = new ItemUser(this);
		npcCarInfoCollector = new PlayerRanking(this);
		npcCarWaypointInfoUpdater = new RankingUpdater(this, npcCarInfoCollector);
		indexController = new WaypointView(this, npcCarInfoCollector);
		indexShake = new FinishHandler(this, sensorSystem);
		indexPlayer = new WeaponController(this);
		indexSmooth = new AiDriver(this);
		indexRug = new BuffSystem(this);
		indexScoreboard = new ArrowTips(this);
		scheduler.add(indexSmooth);
		scheduler.add(carSensor);
		scheduler.add(npcCarInfoCollector);
		scheduler.add(npcCarWaypointInfoUpdater);
		scheduler.add(indexShake);
		scheduler.add(indexController);
		scheduler.add(indexPlayer);
		scheduler.add(indexRug);
		scheduler.add(indexScoreboard);
	}

	@Override
	public RaceMode createMode() {
		return RaceMode.NORMAL;
	}

	@Override
	public boolean isReady() {
		// Returns GameState.guide as it was when this object was created.
		return drawPath;
	}

	@Override
	public void updateRace(GameContext gc, long frameTime) {
		// While finishing, only movement, AI driving, weapons and the finish handler keep running,
		// so homing weapons can still land. cameraRig updates in every state.
		switch (this.getState()) {
		case START:
			super.updateRace(gc, frameTime);
			indexScoreboard.animate(frameTime);
			indexSmooth.update(frameTime);
			carSensor.update(frameTime);
			indexPlayer.update(frameTime);
			indexRug.update(frameTime);
			npcCarInfoCollector.update(frameTime);
			npcCarWaypointInfoUpdater.update(frameTime);
			indexShake.update(frameTime);
			indexController.update(frameTime);
			break;
		case FINISHING:
			moveSystem.update(frameTime);
			indexSmooth.update(frameTime);
			indexPlayer.update(frameTime);
			indexShake.update(frameTime);
			break;
		}
		cameraRig.update(frameTime);
	}

	@Override
	public void onRender(o sprite) {
		indexController.draw(sprite);
	}

	@Override
	public boolean handleMessage(int id, Object[] msg) {
		// Weapons and movement see a message only when the base class did not handle it. The
		// result is true either way.
		if (!super.handleMessage(id, msg)) {
			indexPlayer.handleEvent(id, msg);
			moveSystem.handleMessage(id, msg);
		}
		return true;
	}

	@Override
	public void finishRace() {
		super.finishRace();
		// FinishHandler locks this same manager when the player finishes.
		GameGlobals.manager.unlock();
	}
	

	@Override
	public void beginRace() {
		super.beginRace();
		indexSmooth.startDriving();
	}

	@Override
	public NpcCarData getConfig() {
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
	
	public CameraRig getScoreBoard()
	{
		return cameraRig;
	}
	

}
