/*
 * Loads the track objects and cars of a normal race and keeps the track geometry that other race
 * code reads. load runs its steps in a fixed order and sets loading progress from 45 to 99. It
 * caches the start position, computes the road bounds and start side, fetches the acceleration
 * triggers, and builds the player car from the saved car index. It then builds one NPC per CarSpec
 * and gives the barrier an effect. leftBound, rightBound and startInLeft stay unset until load has
 * run.
 */
package game.racing.ai;

import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager;
import com.belletra.f3d.scene.BaseScene;
import engine.render.core.BarEffect;
import engine.render.l0;
import engine.render.core.Task;
import engine.render.w0;
import zckb.game.mi.config.CarModels;
import zckb.game.mi.config.CarSpec;
import zckb.game.mi.drive.CarFactory;
import zckb.game.mi.drive.RaceInfo;
import zckb.game.mi.drive.RaceLoader;
import zckb.game.mi.loading.LoadProgress;
import game.savedata.GameState;

public class NpcCarData extends RaceLoader {
	private boolean startInLeft;
	private w0 leftBound;
	private w0 rightBound;
	private CarSpec[] carTypes;
	/**
	 * Acceleration trigger objects from the resource group accTrigger_1, filled during load.
	 */
	l0[] accTriggers;
	/**
	 * Path points given to the constructor and returned unchanged by getWaypoints.
	 */
	w0[] waypoints;
	w0 startPoint;
	/**
	 * Lap count from RaceInfo; FinishHandler ends the race when a car's lap equals this value.
	 */
	public final int laps;

	public NpcCarData(RaceInfo config,
			CarSpec[] carTypes, w0[] pathPoints) {
		super(config);
		this.laps = config.laps;
		this.carTypes = carTypes;
		this.waypoints = pathPoints;
	}

	private void createPlayer(GameContext gc) {
		Profiler.logFlag(playerCar == null);
		// The spec comes from the saved GameState.carIndex, so that index must be valid for
		// CarModels when load runs.
		CarSpec carType = CarModels.getSpec(GameState.carIndex);
		playerCar = CarFactory.createCar(CarFactory.CarType.PLAYER_OF_NORMAL_RACE, carType, this, gc);
	}

	private void loadModels(BaseScene scene) {
		// Creates one car per entry in carTypes. npcCount holds the count, and the cars are named
		// npc0, npc1 and so on.
		npcCars = new ItemCallback[carTypes.length];
		npcCount = npcCars.length;
		for (int i = 0; i < npcCount; i++) {
			DebugLog.log("----------------------------------------");
			DebugLog.log("create npc, car: " + carTypes[i].modelName);
			DebugLog.log("create npc, maxSpeed: " + carTypes[i].maxSpeed);
			DebugLog.log("create npc, acc: " + carTypes[i].acceleration);
			DebugLog.log("create npc, position: " + carTypes[i].spawnPosition);
			npcCars[i] = CarFactory.createCar(CarFactory.CarType.NPC_OF_NORMAL_RACE, carTypes[i],
					this, scene.getEngine());
			npcCars[i].setName("npc" + i);
			Profiler.log(npcCars[i]);
		}
	}

	private void loadAccTriggers() {
		accTriggers = loadAccTriggerArray();
	}

	@Override
	protected void load(BaseScene scene) {
		super.load(scene);
		// Must run before initCheckpoints, which compares this position with the road's position
		// through getStartPoint.
		startPoint = ResourceManager.objects.get("start").getPosition();
		Profiler.startTimer("create checkpoint");
		initCheckpoints();
		Profiler.stopTimer("create checkpoint");
		LoadProgress.setProgress(45);
		Profiler.startTimer("create accPoints");
		loadAccTriggers();
		Profiler.stopTimer("create accPoints");
		LoadProgress.setProgress(50);
		Profiler.startTimer("create player");
		createPlayer(scene.getEngine());
		Profiler.stopTimer("create player");
		LoadProgress.setProgress(55);
		Profiler.startTimer("create npc");
		loadModels(scene);
		Profiler.stopTimer("create npc");
		LoadProgress.setProgress(60);
		Profiler.startTimer("create octree");
		initBarEffect();
		Profiler.stopTimer("create octree");
		LoadProgress.setProgress(99);
	}

	/**
	 * Takes the only barrier from getBarriers and moves it to layer 1. It attaches a non-looping,
	 * visible BarEffect only when the barrier has no effect yet, so reloading the same object does
	 * not stack effects.
	 */
	private void initBarEffect() {
		l0 bar = getBarriers()[0];
		bar.setLayer(1);
		if (bar.getEffect() == null) {
			BarEffect be = new BarEffect(bar, 500, -1, 1);
			be.setLooping(false);
			be.setVisible(true);
			bar.addEffect(be);
			DebugLog.log("bar tris: " + bar.getMesh().getTriangleCount());
		}
	}

	private void initCheckpoints() {
		// Queues BoundsCalculator on the road mesh, runs the queued tasks and rebuilds the mesh.
		// The bounds logged below are the values the task has stored by then.
		getRoad().getMesh().addTask(new BoundsCalculator(), false);
		getRoad().getMesh().runTasks();
		getRoad().getMesh().rebuild();
		// True when the start point's a is greater than the road position's a, e.g. start 40 and
		// road 10 gives true; equal values give false.
		startInLeft = getStartPoint().a > getRoad().getPosition().a;
		DebugLog.log("isStartInLeft: " + startInLeft);
		DebugLog.log("2 hp: " + leftBound);
		DebugLog.log("2 lp: " + rightBound);
	}

	private l0[] loadAccTriggerArray() {
		l0[] bones = ResourceManager.object3dGroups.get("accTrigger_1");
		Profiler.log(bones);
		return bones;
	}

	@Override
	public l0[] getBarriers() {
		l0 bar = ResourceManager.objects.get("bar");
		Profiler.log(bar);
		return new l0[] { bar };
	}

	@Override
	public void clear() {
		super.clear();
	}

	public w0 getLeftBound() {
		return leftBound;
	}

	public w0 getRightBound() {
		return rightBound;
	}

	public w0[] getWaypoints() {
		return waypoints;
	}

	public boolean isStartInLeft() {
		return startInLeft;
	}

	private l0 getRoad() {
		l0 road = ResourceManager.objects.get("road");
		Profiler.log(road);
		return road;
	}

	public w0 getStartPoint() {
		Profiler.log(startPoint);
		return startPoint;
	}

	// Picks the mesh points with the highest and the lowest z as bounds
	private class BoundsCalculator extends Task {

		@Override
		public void run() {
			// Both bounds start from the first point and are replaced as larger or smaller c
			// values appear. The comparisons are strict, so ties keep the earlier point: c values
			// 3, 7, 7, 1 give hp from the second point and lp from the fourth.
			w0[] srcPoints = getSourcePoints();
			DebugLog.log("src lenth: " + srcPoints.length);
			w0 hp = w0.copyOf(srcPoints[0]);
			w0 lp = w0.copyOf(srcPoints[0]);
			for (int i = 1; i < srcPoints.length; i++) {
				if (hp.c < srcPoints[i].c) {
					hp.set(srcPoints[i]);
				}
				if (lp.c > srcPoints[i].c) {
					lp.set(srcPoints[i]);
				}
			}
			// leftBound always takes the highest-c point and rightBound the lowest, whatever
			// startInLeft is.
			leftBound = hp;
			rightBound = lp;
		}
	}
}
