package zckb.game.mi.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.render.GLGameThread;

import game.savedata.GameSaveManager;
import game.savedata.GameState;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import zckb.game.mi.analytics.AnalyticsManager;
import zckb.game.payment.PayManager;
import zckb.game.race.display.RaceUtil;

/**
 * Plays the race host in tests: starts RaceActivity and does the GL view's part (surface created
 * and changed, frames). The GL view's queued events run on its own thread.
 */
public final class RaceHost {
	public final ActivityController<RaceActivity> controller;
	public final RaceActivity activity;
	public final GLGameThread gl;

	/** Loads the save data and picks the map; set further GameState before start(). */
	public static void prepare(int mapIndex) {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity.appStarted = true;
		AnalyticsManager.init(app, AnalyticsManager.SdkType.NONE, "", "");
		AudioPlayer.createSingleton(app);
		SoundPlayer.createSingleton(app);
		GameSaveManager.loadOrCreate(app);
		// SelectCar and SelectMap, which come before every race, load the car and map lists.
		GameSaveManager.loadCars(app);
		GameSaveManager.loadMaps(app);
		RaceUtil.initStageList();
		GameState.mapIndex = mapIndex;
		GameState.carIndex = 0;
		GameState.operationMode = 1;
		GameState.guide = false;
	}

	public static RaceHost start() throws Exception {
		return new RaceHost();
	}

	private RaceHost() throws Exception {
		controller = Robolectric.buildActivity(RaceActivity.class);
		PayManager.createSingleton(controller.get());
		activity = controller.setup().get();
		View glView = activity.getEngine().getView();
		// The platform loads the sounds in the background, then the GL view is attached.
		for (int i = 0; i < 500 && glView.getParent() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		gl = (GLGameThread) activity.getEngine().getGameContext().getGameLoop();
		gl.onSurfaceCreated(null, null);
		gl.onSurfaceChanged(null, 1280, 720);
		frames(1);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each frame counts as 100 ms of game time (as a frame under 1 ms does). */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			gl.resetTime();
			gl.onDrawFrame(null);
		}
	}
}
