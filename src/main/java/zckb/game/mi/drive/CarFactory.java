/*
 * Assembles car entities for the race modes. createCar picks one of three build paths by CarType.
 * Every path creates an ItemCallback and calls attachModel, which loads the textured model, places
 * it, adds move stats from the CarSpec, adds it and a shadow to the renderer, and adds an effect
 * component. Player cars then get collision, a controller and a buff of strength 100. Normal-race
 * players and NPCs also get lap scoring from the owner's NpcCarData. NPCs get the spec's strength,
 * an AI component and waypoint following, while the gold-race player gets a prize component.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.component.MoveComponent;
import com.belletra.f3d.loader.ResourceManager;

import engine.render.g1;
import engine.render.l0;
import engine.render.w0;

import zckb.game.mi.config.CarSpec;
import zckb.game.mi.e.goldrace.RoadScene;
import game.racing.ai.LapScore;
import game.racing.ai.NpcCarData;
import game.racing.ai.WaypointTracker;

/**
 * 创建车的工厂。
 */
public class CarFactory {
    public enum CarType {
        PLAYER_OF_NORMAL_RACE, NPC_OF_NORMAL_RACE, PLAYER_OF_GOLD_RACE
    }

    /**
     * Fixed spawn point for player cars in both race types; this one instance is assigned to each
     * player CarSpec.
     */
    private static final w0 SPAWN_POSITION = new w0(-2198.462f,
	    12.271f, -1565.639f);

    private static Model loadModel(String modelName, String textureName) {
	// Works on the result of copy() rather than on the entry held in ResourceManager.objects.
	l0 src = ResourceManager.objects.get(modelName).copy();
	src.b(textureName);
	src.a(2);
	Model model = new Model();
	model.setObject(src);
	return model;
    }

    /** 载入模型并放置到指定地点 */
    private static Model loadPlacedModel(String modelName, String textureName,
	    w0 pos) {
	Model model = loadModel(modelName, textureName);
	l0 src = model.getObject();
	DebugLog.log("road", "car src pos: " + src.x());
	// With a null pos the model keeps the position it was loaded with.
	if (pos != null) {
	    src.d(new w0());
	    // 放到目标位置并抬高半个车高，让其稍微悬在地面上
	    pos = pos.e(src.x());
	    // The height is set to half the model height plus 0.5, so a model 2 units tall sits at
	    // 1.5.
	    pos.b = (0.5F + model.height * 0.5F);
	    // Shifts the a coordinate by 26 units from the computed target.
	    pos.a = pos.a + 26;
	    src.d(pos);
	    DebugLog.log("road", "car dst pos: " + src.x());
	}
	return model;
    }

    /**
     * Bonuses apply only to enhanced cars: maxSpeed 4.0 plus bonusX 0.5 gives 4.5.
     */
    private static MoveComponent buildCarParams(CarSpec info) {
	float maxSpeed = info.maxSpeed;
	float acceleration = info.acceleration;
	float control = info.control;
	if (info.enhanced) {
	    maxSpeed += info.bonusX;
	    acceleration += info.bonusY;
	    control += info.bonusZ;
	    Logger.logInfo("enchanced car!");
	}

	MoveComponent params = new MoveComponent();
	params.setStats(maxSpeed, acceleration, control);
	return params;
    }

    /** 根据车辆类型创建实体 */
    public static ItemCallback createCar(CarType type,
	    CarSpec info, RaceLoader owner, GameContext engine) {
	ItemCallback item;
	// The owner is cast by type: the NPC and normal-player paths need NpcCarData and the gold path
	// needs RoadScene, and a mismatch throws ClassCastException. A null type fails at the switch
	// with a NullPointerException.
	switch (type) {
	case NPC_OF_NORMAL_RACE:
	    item = createNpcCar((NpcCarData) owner, info,
		    engine);
	    break;
	case PLAYER_OF_NORMAL_RACE:
	    // The spawn point is written into the passed CarSpec before the model is placed; NPC specs
	    // keep their own spawnPosition.
	    info.spawnPosition = SPAWN_POSITION;
	    item = createPlayerCar((NpcCarData) owner,
		    info, engine);
	    break;
	case PLAYER_OF_GOLD_RACE:
	    info.spawnPosition = SPAWN_POSITION;
	    item = createGoldPlayerCar((RoadScene) owner,
		    info, engine);
	    break;
	default:
	    throw new RuntimeException("错误的车辆类型：" + type);
	}
	Profiler.log(item);
	return item;
    }

    /** 创建金币赛的玩家车实体 */
    private static ItemCallback createGoldPlayerCar(
	    RoadScene roadScene, CarSpec info, GameContext engine) {
	ItemCallback carItem = ItemCallback.create("player", engine);
	// attachModel must run first, because attachCollision and the NPC path read the MODEL3D
	// component that it adds.
	attachModel(carItem, info, engine.getRenderer());
	attachCollision(carItem);
	// The gold-race player gets no lap scoring, unlike the normal-race player.
	carItem.add(new PrizeComponent());

	BuffComponent buff = new BuffComponent();
	buff.setStrength(100);
	carItem.add(buff);

	return carItem;
    }

    /** 创建汽车实体 */
    private static ItemCallback createNpcCar(NpcCarData carData,
	    CarSpec info, GameContext engine) {
	ItemCallback carItem = ItemCallback.create("npc", engine);
	attachModel(carItem, info, engine.getRenderer());

	Model model = (Model) carItem.getComponent(Component.Type.MODEL3D);
	// Replaces the a(2) that loadModel applied, for NPC models only.
	model.getObject().a(1);

	carItem.add(createLapScore(carData));
	BuffComponent buff = new BuffComponent();
	// NPC strength comes from the spec, while both player paths use a fixed 100.
	buff.setStrength(info.strength);
	carItem.add(buff);
	carItem.add(new AiComponent());
	WaypointTracker pathFollow = new WaypointTracker();
	// Waypoints come from the same NpcCarData that configures the lap score.
	pathFollow.setWaypoints(carData.getWaypoints());
	carItem.add(pathFollow);

	return carItem;
    }

    private static LapScore createLapScore(
	    NpcCarData carData) {
	LapScore lapScore = new LapScore();
	lapScore.configure(carData.getStartPoint(), carData
		.getRightBound(), carData.isStartInLeft(), carData.laps);
	return lapScore;
    }

    private static void attachCollision(ItemCallback carItem) {
	CollisionComponent coll = new CollisionComponent();
	Model model = (Model) carItem
		.getComponent(Component.Type.MODEL3D);
	// The collision shape is an ellipsoid fitted to the model's object.
	coll.fitShape(model.getObject(),
		CollisionComponent.CollisionShape.ELLIPSOID);
	carItem.add(coll);
	// The controller is added together with collision, so only the two player paths get one.
	carItem.add(new ControllerComponent());
    }

    /** 为车实体设置模型 */
    private static void attachModel(ItemCallback carItem,
	    CarSpec info, g1 renderer) {
	Model model = loadPlacedModel(info.modelName,
		info.textureName, info.spawnPosition);
	carItem.add(model);
	carItem.add(buildCarParams(info));
	// The car is added to the renderer before its shadow, which is set up against the car object.
	renderer.a(model.getObject());
	addShadow(model.getObject(), renderer);
	carItem.add(new EffectComponent());
    }

    private static void addShadow(l0 root, g1 world) {
	// Each car gets its own copy of the shared "car_shadow" object. It is set up against root with
	// fixed values and then added to world.
	l0 shadow = ResourceManager.objects.get("car_shadow").copy();
	Profiler.log(shadow);
	Logger.logInfo("shadow center1: " + shadow.x());
	shadow.f(root.x());
	shadow.b(root);
	shadow.c(false);
	shadow.a(0F, 0.8F, 3F);
	shadow.c(1.3F);
	world.a(shadow);
	Logger.logInfo("shadow center2: " + shadow.x());
	Logger.logInfo("car center: " + root.x());
    }

    /** 创建普通赛的玩家车实体 */
    private static ItemCallback createPlayerCar(
	    NpcCarData carData, CarSpec info, GameContext engine) {
	ItemCallback carItem = ItemCallback.create("player", engine);
	attachModel(carItem, info, engine.getRenderer());
	attachCollision(carItem);
	carItem.add(createLapScore(carData));
	BuffComponent buff = new BuffComponent();
	buff.setStrength(100);
	carItem.add(buff);

	return carItem;
    }
}
