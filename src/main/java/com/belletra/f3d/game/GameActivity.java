package com.belletra.f3d.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.belletra.f3d.api.GameHost;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.display.TouchHandler;
import com.belletra.f3d.display.WindowController;
import com.belletra.f3d.event.EventBus;
import com.belletra.f3d.event.GameEvent;
import com.belletra.f3d.impl.DefaultGame;
import com.belletra.f3d.impl.GameImpl;
import com.belletra.f3d.loader.ResourceManager;
import com.belletra.f3d.render.GLGameThread;
import com.belletra.f3d.render.GameView3D;
import com.belletra.f3d.render.PlatformBridge;
import com.belletra.f3d.render.ResourceFactory;
import com.belletra.f3d.render.SwitchListener;
import com.belletra.f3d.settings.GameSetup;

import engine.render.g1;

/**
 * Hosts the 3D game: initGame builds and wires the engine, and the activity's pause, resume and
 * destroy reach the GL view and the onGame* hooks.
 */
public abstract class GameActivity extends Activity {
	private GameHost engine;
	private GLSurfaceView glView;

	/**
	 * The content view must be set first. The GL view is attached once the platform has loaded,
	 * so the first scene starts with its resources ready.
	 */
	protected void initGame() {
		GameSetup setup = createGameSetup();
		setup.init(this);
		ResourceManager.init(this);
		GameGlobals.init(new Handler(getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				GameActivity.this.handleMessage(msg);
				return true;
			}
		}));

		GameContext context = new GameContext();
		context.setContext(this);
		context.setSetup(setup);
		context.setTouchState(new TouchHandler());
		context.setRenderer(new g1());

		DefaultGame game = new DefaultGame(createPlatform(), createResourceFactory(), createSwitchListener());
		game.setContext(context);
		GLGameThread thread = game.getGLThread();
		glView = game.getGLView();
		context.setGameLoop(thread);
		context.setInputHandler((GameView3D) glView);
		context.setSceneManager(game.getLifecycle());
		context.setRenderCallback(thread);
		context.setWindowController(new WindowController(glView, this, setup));
		game.applySetup(setup);

		engine = new GameImpl(context, game);
		EventBus.register(getAppTag(), engine.getDispatcher());

		glView.setRenderer(thread);
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		thread.setFirstFrameCallback(firstFrame);
		if (keepScreenOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		engine.start(new PlatformBridge.ReadyListener() {
			@Override
			public void onReady() {
				attachGLView(glView);
			}
		});
	}

	/** Calls onFirstFrame on the GL thread; the loop fires it once each time it is set. */
	protected final GameEvent firstFrame = new GameEvent() {
		@Override
		public void fire() {
			onFirstFrame();
		}
	};

	public GameHost getEngine() {
		return engine;
	}

	/**
	 * Called on the GL thread once the first frame has been drawn.
	 */
	public void onFirstFrame() {
	}

	protected abstract void attachGLView(GLSurfaceView view);

	/** Messages sent through GameGlobals.handler, on the UI thread. */
	protected abstract void handleMessage(Message msg);

	protected abstract GameSetup createGameSetup();

	/** The tag the scene's dispatcher is registered under in EventBus. */
	protected abstract String getAppTag();

	protected abstract PlatformBridge createPlatform();

	protected abstract ResourceFactory createResourceFactory();

	protected abstract SwitchListener createSwitchListener();

	protected abstract boolean keepScreenOn();

	protected void onGameDestroy() {
	}

	protected void onGamePause() {
	}

	protected void onGameResume() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (glView != null) {
			onGamePause();
			glView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (glView != null) {
			glView.onResume();
			onGameResume();
		}
	}

	/**
	 * The game is torn down before the activity, while the GL thread still runs.
	 */
	@Override
	protected void onDestroy() {
		if (glView != null) {
			onGameDestroy();
			EventBus.unregister(getAppTag(), engine.getDispatcher());
		}
		super.onDestroy();
	}
}
