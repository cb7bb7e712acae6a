/*
 * Holds shared references that the game's parts hand around: the Android context, game loop, the
 * objects behind getEngine and getRenderer, the input handler view, touch handler, window
 * controller, lifecycle and setup. Nothing is created here; each getter returns whatever its
 * setter last stored, or null before that. DefaultSceneManager reads the loop, engine and setup
 * from it, and GameImpl reads the context, touch handler and window controller.
 */
package com.belletra.f3d.context;

import android.content.Context;

import com.belletra.f3d.display.TouchHandler;
import com.belletra.f3d.display.WindowController;
import com.belletra.f3d.render.GLGameThread;
import com.belletra.f3d.render.GameView3D;
import com.belletra.f3d.render.GameLifecycle;
import com.belletra.f3d.settings.GameSetup;

import engine.render.g1;
import engine.render.o;

public final class GameContext {
	private Context context;

	/**
	 * DefaultSceneManager.switchScene calls resetTime on this after every switch, so it must be
	 * set before the first scene is entered.
	 */
	private GameLoop gameLoop;

	private o engine;// 引擎

	private g1 renderer;// 主渲染器

	private GameView3D inputHandler;

	// 输入管理与分发
	private TouchHandler touchState;

	/**
	 * GameImpl.onTouch passes touchState to the window controller only after touchState has
	 * processed the event.
	 */
	private WindowController windowController;

	// 场景管理器
	private GameLifecycle sceneManager;

	/**
	 * enterFirstScene reads the first scene id from this setup.
	 */
	private GameSetup setup;

	// -----------------Getter Setter-----------------------------------
	public Context getContext() {
		return context;
	}

	/**
	 * GameImpl.start passes this context to the platform bridge's initPlatform.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setInputHandler(GameView3D inputHandler) {
		this.inputHandler = inputHandler;
	}

	public void setSceneManager(GameLifecycle sceneManager) {
		this.sceneManager = sceneManager;
	}

	public void setSetup(GameSetup setup) {
		this.setup = setup;
	}

	public void setRenderCallback(GLGameThread onRenderCallback) {
	}

	public void setGameLoop(GameLoop gameLoop) {
		this.gameLoop = gameLoop;
	}

	public void setTouchState(TouchHandler touchState) {
		this.touchState = touchState;
	}

	public void setWindowController(WindowController windowController) {
		this.windowController = windowController;
	}

	public void setRenderer(g1 renderer) {
		this.renderer = renderer;
	}

	public void setEngine(o engine) {
		this.engine = engine;
	}

	public o getEngine() {
		return engine;
	}

	public GameSetup getSetup() {
		return setup;
	}

	public GameLoop getGameLoop() {
		return gameLoop;
	}

	public GameLifecycle getSceneManager() {

		return sceneManager;
	}

	public TouchHandler getTouchState() {
		return touchState;
	}

	public WindowController getWindowController() {
		return windowController;
	}

	public g1 getRenderer() {

		return renderer;
	}

	public GameView3D getInputHandler() {
		return inputHandler;
	}
}
