/*
 * Hosts the 3D race on GameActivity, supplying its setup, platform bridge, resource factory and
 * switch listener, and placing the GL view in the game container. Once the first frame is drawn,
 * it prepares the race and shows the 2D HUD. Pause, resume, restart, next-race and leave requests
 * arrive as messages in handleMessage. Leaving goes through closeRace, which marks the activity as
 * finishing so later messages are ignored. The static paused flag and notifies on
 * RaceStartView.class wake waiting threads once the game resumes or focus returns after a pause.
 */
package zckb.game.mi.main;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.context.GameLoop;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.event.EventBus;
import com.belletra.f3d.game.GameActivity;
import com.belletra.f3d.render.GLGameThread;
import com.belletra.f3d.render.PlatformBridge;
import com.belletra.f3d.render.ResourceFactory;
import com.belletra.f3d.render.SwitchListener;
import com.belletra.f3d.settings.GameSetup;

import lib.render.core.RenderEngine;

import zckb.game.mi.R;
import zckb.game.mi.drive.RaceManager;
import zckb.game.mi.e.goldrace.GoldRaceMode;
import zckb.game.mi.platform.AssetSource;
import zckb.game.mi.platform.CarPlatformBridge;
import zckb.game.mi.platform.CarResourceFactory;
import zckb.game.mi.platform.CarSwitchListener;
import zckb.game.mi.config.RaceGameSetup;
import zckb.game.mi.util.Timing;
import zckb.game.payment.PayManager;
import zckb.game.mi.analytics.AnalyticsManager;
import game.savedata.GameSaveManager;
import game.savedata.GameState;
import zckb.game.race.display.RaceUtil;
import game.view2d.game.GameViewManager;
import game.view2d.game.RaceStartView;
import racing.game.mi.view2d.selectcar.SelectCar;
import racing.game.mi.view2d.selectmap.SelectMap;
import zckb.game.mi.view2d.streng.CarStreng;

public class RaceActivity extends GameActivity {
	
	/**
	 * The running race screen, set in onCreate and cleared by closeRace or by onDestroy of the
	 * same instance.
	 */
	public static Activity instance;
	/**
	 * Set on activity pause; cleared, with a notify to waiters, by resumeGame or by focus
	 * returning.
	 */
	public static boolean paused;
	
	/**
	 * Once true, handleMessage drops every message, so none acts on a race that is closing.
	 */
	private boolean finishing = false;
	
	private void refreshView2D() {
		GameViewManager.getInstance().startGame();
	}
	
	private void openSelectMap(int status) {
		closeRace();
		Intent it = new Intent(getApplicationContext(), SelectMap.class);
		it.putExtra("state", status);
		startActivity(it);
	}
	
	/**
	 * mapIndex takes the given stage, while galleryIndex steps through the map list and wraps:
	 * with 5 maps, 2 becomes 3 and 4 becomes 0.
	 */
	private void advanceRaceTrack(int mapIndex) {
		// 下一个赛道
		GameState.mapIndex = mapIndex;
		GameState.galleryIndex = GameState.galleryIndex == GameSaveManager.maps.size() - 1 ? 0
				: GameState.galleryIndex + 1;
	}
	
	private void hideView2D() {
		GameViewManager.getInstance().destroy();
	}
	
	/**
	 * Runs on game destruction and clears paused, so no later focus change notifies waiters of
	 * this race.
	 */
	private void releaseResources() {
		paused = false;
		releaseAll();
		System.gc();
	}
	
	/**
	 * Switches to the next track without leaving the activity. A short toast names the track, and
	 * a bonus stage sets the big gold only when GameState.goldGuide is set. The 2D view manager is
	 * then rebuilt for this activity before the dispatcher updates.
	 */
	private void enterRace() {
		Toast t;
		if (RaceUtil.isBonusStage(GameState.mapIndex)) {
			t = Toast.makeText(this, "进入黄金赛道", Toast.LENGTH_SHORT);
			t.show();
			if (GameState.goldGuide) {
				DebugLog.log("view2d", "firset entry gold race, gen big gold");
				GoldRaceMode.bigGoldPending = true;
			} else {
				DebugLog.log("view2d", "not firset entry gold race");
				GoldRaceMode.bigGoldPending = false;
			}
		} else {
			t = Toast.makeText(this, "进入第" + GameState.mapIndex + "赛道", Toast
					.LENGTH_SHORT);
			t.show();
		}
		GameViewManager.getInstance().destroy();
		GameViewManager.createSingleton(this);
		getEngine().getDispatcher().update();
		// The new track's first frame shows the HUD and starts the countdown, as on entry.
		((GLGameThread) getEngine().getGameContext().getGameLoop()).setFirstFrameCallback(firstFrame);
	}
	
	/**
	 * Stage state 0 races on here; any other state closes the race and opens map selection with
	 * that value as the state extra.
	 */
	private void startNextRace() {
		int nextStage = RaceUtil.getNextStage();
		advanceRaceTrack(nextStage);
		int status = RaceUtil.getStageState(nextStage);
		if (status == 0) {
			enterRace();
		} else {
			openSelectMap(status);
		}
	}
	
	private void pauseGame() {
		getEngine().getGameContext().getGameLoop().pauseAndWait();
		AudioPlayer.getInstance().pauseMusic();
	}
	
	/**
	 * Shared by every exit path: clears instance, blocks further messages, restarts the menu music
	 * and finishes.
	 */
	private void closeRace() {
		instance = null;
		finishing = true;
		AudioPlayer.getInstance().playMusic(R.raw.mainbg, true);
		finish();
	}
	
	/**
	 * The game loop is destroyed with a callback that tears down the current race, and the 2D
	 * views are destroyed here afterwards.
	 */
	private void releaseAll() {
		Logger.logInfo("release all!");
		getEngine().getGameContext().getGameLoop().destroy(new GameLoop.Callback() {
			
			@Override
			public void onDestroy() {
				Logger.logInfo("entry destroy listener");
				RaceManager.destroyCurrent();
			}
		});
		Logger.logInfo("destroy 2d view!");
		hideView2D();
	}
	
	/**
	 * Wakes every thread waiting on the RaceStartView.class monitor; callers update paused first.
	 */
	private void notifyWaiters() {
		synchronized (RaceStartView.class) {
			Logger.logInfo("notify RaceActivity");
			RaceStartView.class.notifyAll();
		}
	}
	
	private void resumeGame() {
		AudioPlayer.getInstance().resumeMusic();
		Logger.logInfo("resume game 1");
		getEngine().getGameContext().getGameLoop().resume();
		// Cleared before the notify, so the countdown thread that checks it under the same lock
		// either sees it cleared or is already waiting for this notify.
		paused = false;
		notifyWaiters();
	}
	
	private void returnToEnhanceCar() {
		Logger.logInfo("return to enchance car");
		closeRace();
		Intent it = new Intent(getApplicationContext(), CarStreng.class);
		it.putExtra("index", GameState.carIndex);
		startActivity(it);
	}
	
	/**
	 * The car index goes as a string in the from extra, e.g. "3" for car 3.
	 */
	private void returnToSelectCar() {
		Logger.logInfo("return to select car");
		closeRace();
		Intent it = new Intent(getApplicationContext(), SelectCar.class);
		it.putExtra("from", "" + (GameState.carIndex));
		Logger.logInfo("from 1 " + GameState.carIndex);
		startActivity(it);
	}
	
	private void returnToSelectMap() {
		Logger.logInfo("return to seclect map");
		closeRace();
		startActivity(new Intent(getApplicationContext(), SelectMap.class));
	}
	
	private void show2DView() {
		Log.i("msg", "show2DView");
		GameViewManager.getInstance().showHud();
	}
	
	/**
	 * View.post runs the race preparation and HUD setup on the UI thread, where views can be
	 * changed.
	 */
	@Override
	public void onFirstFrame() {
		super.onFirstFrame();
		Logger.logInfo("on draw first frame");
		getEngine().getView().post(new Runnable() {
			
			@Override
			public void run() {
				CarPlatformBridge.prepareRace();
				show2DView();
				refreshView2D();
			}
		});
	}
	
	@Override
	protected void attachGLView(GLSurfaceView view) {
		((RelativeLayout) findViewById(R.id.GAME_CONTAINER)).addView(view);
	}
	
	/**
	 * Every message first reapplies the immersive flags, as in onCreate. Codes 3500 to 3502 leave
	 * for map selection, the car enhance screen or car selection. Code 3503 resumes and then
	 * starts the next race, and any unknown code throws.
	 */
	@Override
	protected void handleMessage(Message msg) {
		if (finishing) {
			return;
		}
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= 28) {
			getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		switch (msg.what) {
			// resume game
			case 3401:
				AudioPlayer.getInstance().resumeMusic();
				resumeGame();
				GameViewManager.getInstance().bindActivity(this);
				break;
			// pause game
			case 3400:
				Logger.logInfo("pause game 1");
				System.out.println("MSG_PAUSE_GAME -------- msg.arg1 = "
						+ msg.arg1);
				pauseGame();
				// An arg1 of 1 also shows the pause menu; other values pause without it.
				if (msg.arg1 == 1) {
					GameViewManager.getInstance().showDialog();
					Logger.logInfo("show pause game menu");
				}
				break;
			// restart game
			case 3402:
				Logger.logInfo("restart game 1");
				// The loop resumes before the CAR dispatcher gets the restart message and the HUD
				// is reset.
				resumeGame();
				EventBus.getDispatcher("CAR").sendMessage(
						3402,
						null);
				GameViewManager.getInstance().resetGame();
				refreshView2D();
				break;
			case 3500:
				returnToSelectMap();
				break;
			case 3501:
				returnToEnhanceCar();
				break;
			case 3502:
				returnToSelectCar();
				break;
			// enter next race
			case 3503:
				resumeGame();
				startNextRace();
				break;
			default:
				throw new RuntimeException("undefined msg: " + msg.what);
		}
	}
	
	@Override
	protected GameSetup createGameSetup() {
		return new RaceGameSetup();
	}
	
	@Override
	protected String getAppTag() {
		return "CAR";
	}
	
	@Override
	protected PlatformBridge createPlatform() {
		return new CarPlatformBridge();
	}
	
	@Override
	protected ResourceFactory createResourceFactory() {
		return new CarResourceFactory();
	}
	
	@Override
	protected SwitchListener createSwitchListener() {
		return new CarSwitchListener();
	}
	
	@Override
	protected boolean keepScreenOn() {
		return true;
	}
	
	@Override
	protected void onGameDestroy() {
		Logger.logInfo("on game destroy");
		releaseResources();
	}
	
	@Override
	protected void onGamePause() {
		Logger.logInfo("on game pause");
		// An already paused loop is left alone, and nothing pauses while the race is still
		// starting.
		if (getEngine().getGameContext().getGameLoop().getState() == GameLoop.LoopState.PAUSE) {
			return;
		}
		if (!CarPlatformBridge.isStarting()) {
			pauseGame();
			GameViewManager.getInstance().showDialog();
		}
	}
	
	@Override
	protected void onGameResume() {
		// After the app returns, the loop goes back to paused unless the race is starting, so play
		// continues only after a resume message.
		if (!CarPlatformBridge.isStarting()) {
			getEngine().getGameContext().getGameLoop().pause();
		}
	}
	
	/**
	 * Same check as BaseActivity, which this class does not extend.
	 */
	protected boolean shouldRedirectToMain() {
		return !MainActivity.appStarted;
	}
	
	/**
	 * The back key is ignored during a race.
	 */
	@Override
	public void onBackPressed() {
	
	}
	
	/**
	 * The redirect runs before super.onCreate, so no engine is set up in a process that skipped
	 * the menu, and System.exit ends the process without finishing. The content view must exist
	 * before the view manager and game start, and the asset source is set before initGame.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logInfo("RaceActivity: onCreate");
		Timing.logActivity(this);
		if (shouldRedirectToMain()) {
			// process is killed, restart from main.
			Logger.logInfo("process was killed by system! jump to MainActivity!");
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			System.exit(0);
			return;
		}
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= 28) {
			getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		PayManager.getInstance().attachActivity(this);
		instance = this;
		finishing = false;
		setContentView(R.layout.game_view);
		GameViewManager.createSingleton(this);
		RenderEngine.setAssetSource(new AssetSource(getAssets()));
		// Entered from map selection: the first gold race gets the big gold, as in enterRace.
		GoldRaceMode.bigGoldPending = RaceUtil.isBonusStage(GameState.mapIndex) && GameState.goldGuide;
		initGame();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A race screen the system destroys without closeRace no longer stands as the instance.
		if (instance == this) {
			instance = null;
		}
		PayManager.getInstance().attachContext(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Timing.stopTimer();
		// Marks the pause so the next focus gain wakes threads waiting on RaceStartView.class.
		paused = true;
		AnalyticsManager.activityHook.pause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Timing.logActivity(this);
		Timing.startTimer();
		AnalyticsManager.activityHook.resume(this);
		AnalyticsManager.channelInfo.attach(this);
		PayManager.getInstance().attachActivity(this);
	}
	
	@Override
	protected void onStop() {
		Logger.logInfo("RaceActivity: onStop");
		Log.i("msg", "onStop");
		super.onStop();
	}
	
	/**
	 * Focus without a prior pause does nothing; after one, paused is cleared before the notify, as
	 * in resumeGame.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		DebugLog.log("view2d", "onWindowFocusChanged: " + hasFocus);
		if (paused && hasFocus) {
			DebugLog.log("view2d", "onWindowFocusChanged: from activity pause");
			paused = false;
			notifyWaiters();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
}
