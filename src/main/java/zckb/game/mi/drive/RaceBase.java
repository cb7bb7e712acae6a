/*
 * Runs one race. enterRace sets the engine context and has the RaceLoader load resources. It then
 * builds the control, movement, collision, effect, FPS and camera systems around the player car
 * and registers them with the scheduler. Messages and touches drive the state: STOP goes to START
 * through beginRace, START and PAUSE swap on pause and resume, and finishRace returns to STOP.
 * release tears everything down and drops the loader.
 */
package zckb.game.mi.drive;

import android.view.MotionEvent;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.context.EngineListener;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.scene.BaseScene;
import engine.render.g1;
import engine.render.o;
import zckb.game.mi.config.DebugConfig;
import zckb.game.mi.control.ItemActions;
import zckb.game.race.display.RaceUtil;
import game.savedata.GameState;

/**
 * 赛道：控制器集合
 * 
 */
public abstract class RaceBase implements EngineListener {

	private RaceState state = RaceState.STOP;
	private GameContext engine;
	private RaceLoader config;
	protected final RaceSystems scheduler;
	protected SensorControlSystem sensorSystem;
	protected MoveSystem moveSystem;
	private CollisionCar collisionSystem;
	protected CarSystems effectSystem;
	private FpsReporter fpsReporter;
	protected CameraRig cameraRig;

	private boolean paused = false;
	private boolean started;

	public RaceBase(RaceLoader cfg) {
		this.config = cfg;
		scheduler = new RaceSystems();
	}
	
	//-------------------------------public static method---------------------
	public static String formatRank(int rank){
		// A rank that isBonusStage accepts is shown counting from 1, so 53 would give 黄金赛：4.
		if(RaceUtil.isBonusStage(rank)){
			rank -= 50;
			rank++;
			return "黄金赛："+rank;
		}else{
			return "普通赛: " + rank;
		}
	}
	/**
	 * 把 毫秒 转化为 可读时间
	 * @param millis
	 * @return
	 */
	public static String formatTime(long millis) {
		// Milliseconds are truncated to whole seconds and capped at 3599. For example, 125000
		// gives 2 : 5, and seconds are not zero-padded.
		long time = (long) (millis * 0.001);
		if (time > 3600)
			time = 3600 - 1;
		long min = time / 60;
		long sec = time % 60;
		return "" + min + " : " + sec;
	}

	public static String totalTimeText() {
		// GameState.mapIndex is formatted as a count of milliseconds.
		return formatTime(GameState.mapIndex);
	}

	//-------------------------------public method---------------------
	public final ItemCallback getNpcCar(int index) {
		// Returns null when npcCount <= 0. Otherwise index indexes npcCars directly.
		if (config.npcCount <= 0) {
			return null;
		}
		return config.npcCars[index];
	}
	/**
	 * 为赛道和车模型等设置上下文
	 */
	@Override
	public final void setContext(GameContext engine) {
		this.engine = engine;
	}
	/**
	 * 进入赛道 ：先设置上下文，再加载资源，再初始化各系统
	 * 
	 * @param scene
	 */
	public void enterRace(BaseScene scene) {
		Logger.logInfo("entry race " + config.info.name);
		// The context must be set first, because initSystems reads getEngine().getContext().
		setContext(scene.getEngine());
		// Loading must finish before initSystems, which takes the player car from the loader.
		config.load(scene);
		initSystems();
	}
	/**
	 * 车，车效果，车动摄像机
	 * @param context
	 * @param deltaTime
	 */
	public void updateRace(GameContext context, long deltaTime) {
		// Systems run in a fixed order each frame: sensor, movement, effects, then frame counting.
		sensorSystem.update(deltaTime);
		moveSystem.update(deltaTime);
		effectSystem.update(deltaTime);
		fpsReporter.accumulateFrame(deltaTime);
	}
	/**
	 * 赛道渲染
	 * @param deltaTime
	 */
	public void renderRace(g1 renderer, o context, long deltaTime) {
		// onRender is a debug hook, called only when logging is enabled.
		if (DebugConfig.isLogEnabled()) {
			onRender(context);
		}
		effectSystem.updateWithWorld(renderer, context,deltaTime);
	}
	/**
	 * 调试时调用
	 * @param context
	 */
	public void onRender(o context) {

	}

	/**
	 * 赛道运行状态
	 * 
	 * @param status
	 */
	public final void setState(RaceState status) {
		this.state = status;
	}

	/**
	 * 处理触屏事件
	 * @param event
	 */
	public boolean handleTouch(MotionEvent event) {
		// Before the first start message, every touch is reported as handled.
		if (!started)
			return true;
		if (getEngine().getTouchState().isTouching()) {
			// With cheats enabled, each touch event seen while the screen is held alternates
			// between pausing and sending message 3401.
			if (DebugConfig.isCheatEnabled()) {
				if (!paused) {
					ItemActions.pause();
					paused = true;
				} else {
					GameGlobals.handler.sendEmptyMessage(3401);
					paused = false;
				}
			}
		}
		// Only a race in START forwards touches to the sensor system, and that system's result is
		// returned.
		if (state == RaceState.START) {
			return sensorSystem.handleTouch(event);
		}
		return false;
	}
	/**
	 * 消息控制：开始赛道、切换操作模式、结束赛道
	 * @param msgType
	 * @param parameters
	 * @return
	 */
	public boolean handleMessage(int msgType, Object[] parameters) {
		boolean processed = true;
		switch (msgType) {
		case 3300: {
			Logger.logInfo("try start race");
			// A start is honoured only from STOP, but started is set either way, which lets
			// handleTouch pass touches on.
			if (state == RaceState.STOP) {
				Logger.logInfo("handle msg: race really start!");
				beginRace();
			} else {
				Logger.logInfo("handle msg: race not start, from state: " + state);
			}
			started = true;
		}
			break;
		case 3504: {
			// The first parameter must be an Integer; setMode also clears the current steering.
			int mode = ((Integer) parameters[0]);
			sensorSystem.setMode(mode);
			break;
		}
		case 3402:
			finishRace();
			break;
		default:
			// Unhandled message types return false.
			processed = false;
			break;
		}
		return processed;
	}
	
	/**
	 * 以下是供子类访问的 内部接口，子类可以重载
	 */
	/**
	 * 赛道模式
	 * @return
	 */
	public abstract RaceMode createMode();
	/**
	 * 操作系统
	 */
	protected void initSystems() {
		// Both the sensor and move systems fetch components from the player car, so the car must
		// already be loaded; the collision system receives the move system.
		sensorSystem = new SensorControlSystem(getEngine().getContext(), getPlayerCar());//控制系统
		moveSystem = new MoveSystem(getPlayerCar());//几何运动
		collisionSystem = new CollisionCar(this, moveSystem);
		effectSystem = new CarSystems(this, getEngine());
		fpsReporter = new FpsReporter(this);
		cameraRig = new CameraRig(this);
		
		// The scheduler receives the systems in this order, and releaseAll and resetAll act on all
		// of them.
		scheduler.add(sensorSystem);
		scheduler.add(moveSystem);
		scheduler.add(cameraRig);
		scheduler.add(collisionSystem);
		scheduler.add(effectSystem);
		scheduler.add(fpsReporter);
	}
	/**
	 * 赛道是否可以进入
	 * @return
	 */
	public abstract boolean isReady();
	
	/** 释放赛道*/
	public void release(){
		// releaseAll runs before clear. After release, config is null, so getNpcCar, getNpcCount and
		// getPlayerCar cannot be used.
		scheduler.releaseAll();
		scheduler.clear();
		config.clear();
		config = null;
		engine = null;
		state = RaceState.STOP;
	}
	
	public void finishRace() {
		scheduler.resetAll();
		// Returning to STOP lets a later message 3300 begin the race again.
		setState(RaceState.STOP);
	}
	
	public void beginRace() {
		// The sensor listener is registered and the steering clamp's start time is marked before
		// the state becomes START.
		sensorSystem.startMove();
		moveSystem.markStartTime();
		state = RaceState.START;
	}
	
	public void onPause(){
		// Only START can pause and only PAUSE can resume; any other state is left as it is.
		if(state == RaceState.START){
			state = RaceState.PAUSE;
		}
	}
	
	public void onResume(){
		if(state == RaceState.PAUSE){
			state = RaceState.START;
		}
	}

	public final RaceState getState() {
		return state;
	}

	public final GameContext getEngine() {
		return engine;
	}

	public final int getNpcCount() {
		return config.npcCount;
	}

	/**
	 * 玩家的车
	 * @return
	 */
	public final ItemCallback getPlayerCar() {
		// Each call also logs the car to the profiler.
		Profiler.log(this.config.playerCar);
		return this.config.playerCar;
	}

	public RaceLoader getConfig() {
		return config;
	}

	/**
	 * 赛道的枚举类
	 * 
	 */
	public enum RaceState {
		STOP, START, PAUSE,FINISHING,FINISH
	}

	public enum RaceMode {
		NORMAL, GOLD
	}
}
