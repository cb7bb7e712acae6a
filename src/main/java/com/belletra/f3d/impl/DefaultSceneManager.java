/*
 * Runs one scene at a time and replaces it on request. onCreate creates the message queue and
 * enters the setup's first scene, so setContext must have run first. switchScene destroys the
 * current scene, records the previous and last main scene ids, builds the target through the
 * factory and resets the loop's time. Each onLogicUpdate handles at most one queued message, such
 * as the restart onStart posts, before updating the scene. The switching and transitionVisible
 * flags tie touch handling and the switch view to that cycle.
 */
package com.belletra.f3d.impl;

import android.util.Log;
import android.view.MotionEvent;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameLoop;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager;
import com.belletra.f3d.message.Messenger;
import com.belletra.f3d.message.SlotMessenger;
import com.belletra.f3d.render.GameLifecycle;
import com.belletra.f3d.render.GameLogic;
import com.belletra.f3d.render.ResourceFactory;
import com.belletra.f3d.render.SceneCallbacks;
import com.belletra.f3d.render.SwitchListener;
import com.belletra.f3d.scene.BaseScene;

import engine.render.g1;
import engine.render.l0;
import engine.render.o;
import engine.render.x0;
import engine.render.z0;
import f.a.a_2;

public class DefaultSceneManager implements GameLifecycle, GameLogic,
		SceneCallbacks {

	/**
	 * Set by setContext; switchScene, onResize and dressCloth read the game loop or engine from
	 * it.
	 */
	private GameContext gameContext;
	/**
	 * 当前场景
	 */
	private BaseScene currentScene;

	/**
	 * 当前场景
	 */
	private int currentSceneId;

	/**
	 * 上一个场景
	 */
	private int previousSceneId;

	/**
	 * 上一个主场景
	 */
	private int lastMainSceneId;

	private SwitchListener switchListener;

	/**
	 * Set when switchScene replaces a live scene; onRender hides the switch view and clears it
	 * after the new scene's first frame.
	 */
	private boolean transitionVisible; // 是否显示转场

	/**
	 * 是否正在切换场景
	 */
	private boolean switching;

	/**
	 * 消息队列
	 */
	private Messenger messageQueue;

	private ResourceFactory sceneFactory;

	public DefaultSceneManager(final ResourceFactory sceneFactory,
			final SwitchListener switchListener) {
		super();

		// -1 marks no scene, so the first switchScene call does not return early unless asked for
		// -1.
		this.currentSceneId = -1;
		this.previousSceneId = -1;
		this.lastMainSceneId = -1;
		this.currentScene = null;
		this.sceneFactory = sceneFactory;
		this.switchListener = switchListener;
		setState(State.DESTROYED);
	}

	private void setState(State state) {
	}

	/**
	 * 换装
	 */
	private void dressCloth(final l0 skeleton, final String boneName,
			final String clothName, final boolean isUv) {
		Log.d("Scene3D dress", "dress cloth: " + clothName);
		final z0 cache = z0.e();
		final x0 cloth = cache.c(boneName);
		// unload old cloth
		cache.a(gameContext.getEngine(), cloth);
		// load and add new cloth
		x0 newClothTexture = ResourceManager.textures.loadByPath(clothName, isUv);
		cache.b(boneName, newClothTexture);
		cache.a(gameContext.getEngine());
	}

	/**
	 * 创建场景
	 */
	private BaseScene createScene(final int sceneId) {
		return sceneFactory.createScene(sceneId);
	}

	/**
	 * 处理消息
	 */
	private void handleMessage(final int what, final Object[] msg) {
		switch (what) {
		// This case needs msg[0] to be an Integer scene id, and 9445001 needs an l0, two Strings
		// and a Boolean in that order; anything else fails the casts.
		case 9445000:
			// 切换场景
			int finalScene = (Integer) msg[0];
			switchScene(finalScene);
			Runtime.getRuntime().gc();// 切换场景进行垃圾回收
			break;
		case 9445001:
			// 换装
			a_2.a(msg);
			dressCloth((l0) msg[0], (String) msg[1], (String) msg[2],
					(Boolean) msg[3]);
			break;
		case 9445002:
			// 重启当前场景
			restartScene();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载场景
	 */
	private void loadScene(final int sceneId) {
		long start = System.currentTimeMillis();
		Log.d("scene", "build and set current scene: " + sceneId);
		currentScene = createScene(sceneId);
		long time = (System.currentTimeMillis() - start);
		Log.d("scene", "build scene time: " + time);
		currentScene.onCreate();
		// 根据当前场景而设置
		currentSceneId = currentScene.getSceneId();
		time = (System.currentTimeMillis() - start);
		Log.d("scene", "total init time: " + time);
	}

	/**
	 * 邮递消息
	 */
	private void enqueueMessage(final int messageId, final Object[] msg) {
		messageQueue.send(messageId, msg);
	}

	private void checkScene() {
		if (currentScene == null) {
			throw new RuntimeException("错误： 当前场景为null");
		}
	}

	/**
	 * 执行队列中的消息
	 */
	private void processMessages() {
		// At most one message per call; it is removed only after its handler returns, so a handler
		// that throws leaves it queued.
		if (!messageQueue.hasMessages()) {
			return;
		}
		// execute message
		handleMessage(messageQueue.getWhat(), messageQueue.getArgs());
		// remove
		messageQueue.remove();
	}

	/**
	 * 是否正在切换场景
	 */
	private boolean isSwitching() {
		return switching;
	}

	/**
	 * 销毁现有场景
	 */
	private void destroyCurrentScene() {
		if (currentScene != null) {
			long time = System.currentTimeMillis();
			Log.d("scene", "destroy scene: " + currentSceneId);
			currentScene.destroy();
			// Must run while currentScene is still set, since it calls isActive on the scene being
			// destroyed.
			recordLastMainScene();
			currentScene = null;
			System.gc();
			long time2 = System.currentTimeMillis();
			Log.d("scene", "destroy scene time: " + (time2 - time) + " ms");
		}
	}

	/**
	 * 重启当前场景
	 */
	private void restartScene() {
		Logger.logInfo("restart currentScene: " + currentSceneId);
		int temp = currentSceneId;
		int lastTemp = previousSceneId;
		int mainTemp = lastMainSceneId;
		// Clearing the id defeats switchScene's same-id return. Inside that switch,
		// recordLastMainScene sees id -1, so the saved ids are restored after: with previous 2,
		// main 1 and an active current 5, both would otherwise end as -1.
		currentSceneId = -1;
		switchScene(temp);
		lastMainSceneId = mainTemp;
		previousSceneId = lastTemp;
	}

	/**
	 * 记录上一个主场景
	 */
	private void recordLastMainScene() {
		// Only an active scene updates the main id; the previous id changes for every destroyed
		// scene.
		if (currentScene.isActive()) {
			lastMainSceneId = currentSceneId;
			Log.d("scene", "set last mainSceneId: " + lastMainSceneId);
		}
		previousSceneId = currentSceneId;
	}

	@Override
	public void onBeforeRender() {
		currentScene.onBeforeRender();
	}

	/**
	 * 切换场景
	 */
	protected final void switchScene(int targetSceneId) {
		Logger.logInfo("switch scene from " + currentSceneId + " to "
				+ targetSceneId);

		long time = System.currentTimeMillis();
		if (targetSceneId == currentSceneId)
			return;
		// Only a replacement shows the switch view, so entering the first scene shows none.
		if (currentScene != null) {
			Logger.logInfo("show scene switching view");
			showSwitchView();
			transitionVisible = true;
		}

		switching = true;
		setState(DefaultSceneManager.State.STOPING);
		destroyCurrentScene();
		setState(DefaultSceneManager.State.CREATING);
		loadScene(targetSceneId);
		switching = false;
		// 场景创建完成
		setState(DefaultSceneManager.State.RUNNING);

		time = System.currentTimeMillis() - time;
		Logger.logInfo("switch scene finish, total time is: " + time);
		Logger.logInfo("reset delta time!");
		// Needs setContext to have supplied a context holding a game loop.
		GameLoop looper = getGameContext().getGameLoop();
		looper.resetTime();
	}

	@Override
	public final void onResize(int newWidth, int newHeight) {
		currentScene.resizeViewport(gameContext.getEngine(), newWidth,
				newHeight);
	}

	@Override
	public void sendMessage(int messageId, Object msg) {
		// Scene messages skip this manager's queue and go straight to the scene; with no scene
		// checkScene throws a RuntimeException.
		checkScene();
		currentScene.postMessage(messageId, msg);
	}

	@Override
	public void sendMessageArray(int messageid, Object[] msg) {
		checkScene();
		currentScene.postMessageWithArgs(messageid, msg);
	}

	@Override
	public void onLogicUpdate(long gameTick) {
		Profiler.log(currentScene);
		processMessages();
		// The queued message runs first, so after a switch or restart it causes, the new scene
		// gets this tick's update.
		currentScene.onLogicUpdate(gameTick);
	}

	@Override
	public void setContext(GameContext con) {
		Profiler.log(con);
		this.gameContext = con;
		this.sceneFactory.setContext(con);
	}

	@Override
	public void onRender(g1 renderer, o engine, long gameTick) {
		currentScene.onRender(renderer, engine, gameTick);
		if (transitionVisible) {
			Logger.logInfo("close scene switching view");
			hideSwitchView();
			transitionVisible = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// During a switch touches count as handled and reach no scene; otherwise onTouchEvent sees
		// the event only when handleInput returns false, and with no scene false is returned.
		if (isSwitching()) {
			// ignore event
			Logger.logInfo("defaultSceneManager: switching scene, disable touch");
			result = true;
		} else if (currentScene != null) {
			result = currentScene.handleInput(event);
			if (!result)
				result = currentScene.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public void onStart() {
		// After onStop has cleared the scene nothing restarts; otherwise the restart is queued and
		// runs on the next onLogicUpdate, not in this call.
		if (currentScene == null) {
			Logger.logInfo("no restart currentScene: " + currentSceneId);
			return;
		}
		Logger.logInfo("async restart currentScene: " + currentSceneId);
		enqueueMessage(9445002, null);
	}

	@Override
	public void onStop() {
		Logger.logInfo("destroy current scene");
		// Unlike destroyCurrentScene this skips recordLastMainScene, so currentSceneId still names
		// the destroyed scene.
		if (currentScene != null) {
			currentScene.destroy();
			currentScene = null;
		}
	}

	protected final void hideSwitchView() {
		SwitchListener listener = this.switchListener;
		if (listener != null)
			listener.hide();
	}

	/**
	 * 入场
	 */
	public void enterFirstScene() {
		// Needs setContext and a GameSetup in the context before it runs.
		int startSceneId = getGameContext().getSetup().getFirstSceneId(); // 初始场景
		switchScene(startSceneId);
		Logger.logInfo("entry first scene: " + startSceneId);
	}

	public final GameContext getGameContext() {
		return this.gameContext;
	}

	protected final void showSwitchView() {
		SwitchListener listener = this.switchListener;
		if (listener != null)
			listener.show();
	}

	@Override
	public void onCreate() {
		// The queue must exist before the first onLogicUpdate; enterFirstScene then builds the
		// first scene within this call.
		messageQueue = new SlotMessenger();
		enterFirstScene();
	}

	@Override
	public final void onPause() {
		if (currentScene != null) {
			currentScene.onPause();
			setState(DefaultSceneManager.State.PAUSE);
		}
	}

	@Override
	public final void onResume() {
		if (currentScene != null)
			currentScene.onResume();
	}

}
