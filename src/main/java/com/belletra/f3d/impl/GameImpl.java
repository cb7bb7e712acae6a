/*
 * Fronts a GameContainer for the host: start runs the container's platform bridge with the Android
 * context from GameContext, or calls the ready listener at once when there is no bridge. Events go
 * to the container's GL thread, and the dispatcher and GL view are handed out as the container
 * returns them.
 */
package com.belletra.f3d.impl;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.belletra.f3d.event.GameEvent;
import com.belletra.f3d.api.GameHost;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.display.TouchHandler;
import com.belletra.f3d.render.CarEventDispatcher;
import com.belletra.f3d.render.GameContainer;
import com.belletra.f3d.render.PlatformBridge;

/**
 * Registers itself as the container's GL view touch listener when constructed. It routes touches
 * through the context's touch state, window controller and scene.
 */
public final class GameImpl implements GameHost, OnTouchListener {
	public GameImpl(GameContext gameContext, GameContainer defaultGame) {
		super();
		Logger.logInfo("创建 game3D");
		Profiler.log(gameContext);
		Profiler.log(defaultGame);
		this.game = defaultGame;
		this.gameContext = gameContext;
		// game and gameContext are assigned before registering because onTouch reads both, and the
		// context must already hold a touch handler and window controller by the first touch.
		this.game.getGLView().setOnTouchListener(this);
	}

	@Override
	public GameContext getGameContext() {
		return this.gameContext;
	}

	@Override
	public void start(PlatformBridge.ReadyListener listener) {
		Profiler.log(listener);
		PlatformBridge platform = game.getPlatform();
		if (platform != null) {
			// If the bridge is a LoadTask, onReady arrives later from onPostExecute, and repeat
			// start calls do nothing.
			platform.initPlatform(this.gameContext.getContext(), listener);

		} else
			listener.onReady();
	}

	@Override
	public void postEvent(GameEvent event) {
		game.getGLThread().postEvent(event);
	}

	@Override
	public CarEventDispatcher getDispatcher() {
		return game.getDispatcher();
	}

	@Override
	public GLSurfaceView getView() {
		return game.getGLView();
	}

	private GameContainer game;

	private GameContext gameContext;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			Logger.logInfo("DefaultGame3D touch down");
		if (event.getAction() == MotionEvent.ACTION_UP)
			Logger.logInfo("DefaultGame3D touch up1");
		// Order matters: the touch state is updated first, then the window controller reads it,
		// then the scene gets the raw event.
		TouchHandler touchState = gameContext.getTouchState();
		touchState.handleEvent(event);
		gameContext.getWindowController().onTouchData(touchState);
		// The scene's answer becomes onTouch's return value, telling the view whether the event
		// was consumed.
		boolean result = game.getScene().onTouchEvent(event);
		// 手指抬起或多点触摸时，清除记录的触摸数据
		if (touchState.isTouchUp() || touchState.isMultiTouch())
			touchState.reset();
		return result;
	}

}
