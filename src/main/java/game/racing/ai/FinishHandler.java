package game.racing.ai;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.MoveComponent;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import zckb.game.mi.control.GameActions;
import zckb.game.mi.drive.RaceBase;
import zckb.game.mi.drive.SensorControlSystem;
import zckb.game.mi.analytics.AnalyticsManager;

/**
 * Ends the race when the player reaches the final lap, records the rank, then leaves one second
 * later.
 */
public class FinishHandler extends LifecycleComponent {

	private long elapsedTime;
	private MoveComponent startTrigger;
	private RaceContext raceMode;
	private SensorControlSystem sensorControl;
	private MoveComponent[] npcMoves;
	private LapScore[] npcScores;
	private LapScore scoreController;
	private String playerName;
	private String previousName;
	private NpcCarData track;

	FinishHandler(RaceContext race,
			SensorControlSystem sensor) {
		super(race.getListener());
		this.track = race.getConfig();
		raceMode = race;
		startTrigger = (MoveComponent) race.getConfig().shareConfig
				.getComponent(Component.Type.MOVE);
		scoreController = (LapScore) race.getConfig().shareConfig
				.getComponent(Component.Type.SCORE);
		sensorControl = sensor;
		npcScores = new LapScore[race.getSlotIndex()];
		npcMoves = new MoveComponent[race.getSlotIndex()];
		for (int i = 0; i < race.getSlotIndex(); i++) {
			npcScores[i] = (LapScore) race.getConfig().tracks[i]
					.getComponent(Component.Type.SCORE);
			npcMoves[i] = (MoveComponent) race.getConfig().tracks[i]
					.getComponent(Component.Type.MOVE);
		}
		playerName = RaceBase.totalTimeText();
		// The prefixed label is recorded only on the first saveScore, since previousName is
		// cleared afterwards.
		if (race.isReady()) {
			previousName = "第一次" + playerName;
		}
	}

	private void onStateUpdate(long frameTime) {
		switch (raceMode.getState()) {
		case START:
			// slotCount serves as the final lap number.
			if (scoreController.getLap() == track.slotCount) {
				finishRace();
			}
			break;
		case FINISHING:
			elapsedTime += frameTime;
			// elapsedTime was reset in finishRace, so this counts 1000 from the start of
			// FINISHING.
			if (elapsedTime >= 1000) {
				raceMode.setState(RaceBase.RaceState.FINISH);
				exitToMenu();
			}
			break;
		}
	}

	private void finishRace() {
		saveScore();
		raceMode.setState(RaceBase.RaceState.FINISHING);
		sensorControl.onPause();
		GameGlobals.manager.lock();
		elapsedTime = 0;
		// Sets a negative speed of the same size as the top speed.
		startTrigger.speed = -startTrigger.maxSpeed / 1.0f;
	}

	private void saveScore() {
		// Positions 1 to 3 are recorded without rank text; lower positions carry it.
		if (scoreController.position <= 3) {
			if (previousName != null) {
				AnalyticsManager.stageReporter.reportComplete(previousName);
			}
			AnalyticsManager.stageReporter.reportComplete(playerName);
		} else {
			if (previousName != null) {
				AnalyticsManager.stageReporter.reportStageDetail(previousName,
						"比赛排名：" + scoreController.position);
			}
			AnalyticsManager.stageReporter.reportStageDetail(playerName,
					"比赛排名：" + scoreController.position);
		}
		previousName = null;
	}

	private void exitToMenu() {
		AudioPlayer.getInstance().stopMusic();
		GameActions.pauseGame();
	}

	private void slowDownNpcs() {
		for (int i = 0; i < track.modelId; i++) {
			// The speed > 0 check lets each NPC flip only once. This runs every frame, before the
			// state update.
			if (npcMoves[i].speed > 0
					&& npcScores[i].getLap() == track.slotCount) {
				npcMoves[i].speed = -npcMoves[i].maxSpeed / 1.0f;
				DebugLog.log("gold", "npc " + i + " finishing");
			}
		}
	}

	public void update(long frameTime) {
		slowDownNpcs();
		onStateUpdate(frameTime);
	}
}
