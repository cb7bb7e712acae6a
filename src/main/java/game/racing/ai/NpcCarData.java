package game.racing.ai;

import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager;
import com.belletra.f3d.scene.BaseScene;
import engine.render.core.BarEffect;
import engine.render.Bone;
import engine.render.core.Task;
import engine.render.Vector3;
import zckb.game.mi.data.CarModels;
import zckb.game.mi.data.CarSpec;
import zckb.game.mi.drive.CarFactory;
import zckb.game.mi.drive.RaceInfo;
import zckb.game.mi.drive.RaceLoader;
import zckb.game.mi.loading.ProgressReporter;
import game.savedata.GameState;

/**
 * Loads the track, the player car and the NPC cars for a race.
 */
public class NpcCarData extends RaceLoader {
	private boolean startInLeft;
	private Vector3 leftBound;
	private Vector3 rightBound;
	private CarSpec[] carTypes;
	Bone[] accTriggers;
	Vector3[] waypoints;
	Vector3 startPoint;
	public final int slotCount;

	public NpcCarData(RaceInfo config,
			CarSpec[] carTypes, Vector3[] pathPoints) {
		super(config);
		// FinishHandler compares lap numbers against this value.
		this.slotCount = config.slotCount;
		this.carTypes = carTypes;
		this.waypoints = pathPoints;
	}

	private void createPlayer(GameContext gc) {
		Profiler.logFlag(shareConfig == null);
		CarSpec carType = CarModels.get(GameState.carIndex);
		shareConfig = CarFactory.createCar(CarFactory.CarRole.PLAYER_OF_NORMAL_RACE, carType, this, gc);
	}

	private void loadModels(BaseScene scene) {
		// Creates one car per entry in carTypes. modelId holds the count, and the cars are named
		// npc0, npc1 and so on.
		tracks = new ItemCallback[carTypes.length];
		modelId = tracks.length;
		for (int i = 0; i < modelId; i++) {
			DebugLog.log("----------------------------------------");
			DebugLog.log("create npc, car: " + carTypes[i].name);
			DebugLog.log("create npc, maxSpeed: " + carTypes[i].maxSpeed);
			DebugLog.log("create npc, acc: " + carTypes[i].acceleration);
			DebugLog.log("create npc, position: " + carTypes[i].position);
			tracks[i] = CarFactory.createCar(CarFactory.CarRole.NPC_OF_NORMAL_RACE, carTypes[i],
					this, scene.getEngine());
			tracks[i].setName("npc" + i);
			Profiler.log(tracks[i]);
		}
	}

	private void loadAccTriggers() {
		accTriggers = loadAccTriggerArray();
	}

	@Override
	protected void load(BaseScene scene) {
		super.load(scene);
		// startPoint must be set before initCheckpoints, which reads it.
		startPoint = ResourceManager.objects.find("start").getPosition();
		Profiler.startTimer("create checkpoint");
		initCheckpoints();
		Profiler.stopTimer("create checkpoint");
		ProgressReporter.report(45);
		Profiler.startTimer("create accPoints");
		loadAccTriggers();
		Profiler.stopTimer("create accPoints");
		ProgressReporter.report(50);
		Profiler.startTimer("create player");
		// The player car is created before the NPCs.
		createPlayer(scene.getEngine());
		Profiler.stopTimer("create player");
		ProgressReporter.report(55);
		Profiler.startTimer("create npc");
		loadModels(scene);
		Profiler.stopTimer("create npc");
		ProgressReporter.report(60);
		Profiler.startTimer("create octree");
		initBarEffect();
		Profiler.stopTimer("create octree");
		ProgressReporter.report(99);
	}

	private void initBarEffect() {
		Bone cb = createModels()[0];
		cb.setLayer(1);
		// Adds the bar effect only when none exists, so a second load does not stack another.
		if (cb.getEffect() == null) {
			BarEffect be = new BarEffect(cb, 500, -1, 1);
			be.setLooping(false);
			be.setVisible(true);
			cb.addEffect(be);
			DebugLog.log("bar tris: " + cb.getMesh().getTriangleCount());
		}
	}

	private void initCheckpoints() {
		// The bounds task runs on the road mesh before rebuild and fills leftBound and rightBound.
		getRoad().getMesh().addTask(new BoundsCalculator(), false);
		getRoad().getMesh().runTasks();
		getRoad().getMesh().rebuild();
		// The start counts as on the left when its x exceeds the road's x.
		startInLeft = getStartPoint().x > getRoad().getPosition().x;
		DebugLog.log("isStartInLeft: " + startInLeft);
		DebugLog.log("2 hp: " + leftBound);
		DebugLog.log("2 lp: " + rightBound);
	}

	private Bone[] loadAccTriggerArray() {
		Bone[] bones = ResourceManager.object3dGroups.find("accTrigger_1");
		Profiler.log(bones);
		return bones;
	}

	@Override
	public Bone[] createModels() {
		Bone b = ResourceManager.objects.find("bar");
		Profiler.log(b);
		return new Bone[] { b };
	}

	@Override
	public void clear() {
		super.clear();
	}

	public Vector3 getLeftBound() {
		return leftBound;
	}

	public Vector3 getRightBound() {
		return rightBound;
	}

	public Vector3[] getWaypoints() {
		return waypoints;
	}

	public boolean isStartInLeft() {
		return startInLeft;
	}

	private Bone getRoad() {
		Bone b = ResourceManager.objects.find("road");
		Profiler.log(b);
		return b;
	}

	private Vector3 getStartPoint() {
		Profiler.log(startPoint);
		return startPoint;
	}

	// Picks the mesh points with the highest and the lowest z as bounds
	private class BoundsCalculator extends Task {

		@Override
		public void run() {
			Vector3[] srcPoints = getSourcePoints();
			DebugLog.log("src lenth: " + srcPoints.length);
			// Copies are used so the set calls below do not change the mesh points. At least one
			// point is required, and on equal z the earlier point is kept.
			Vector3 hp = Vector3.copyOf(srcPoints[0]);
			Vector3 lp = Vector3.copyOf(srcPoints[0]);
			for (int i = 1; i < srcPoints.length; i++) {
				if (hp.z < srcPoints[i].z) {
					hp.set(srcPoints[i]);
				}
				if (lp.z > srcPoints[i].z) {
					lp.set(srcPoints[i]);
				}
			}
			leftBound = hp;
			rightBound = lp;
		}
	}
}
