/*
 * Ends the race for the player and reverses NPCs that reach the final lap, driven by update each
 * frame. update first handles the NPCs, then acts on the race state. In START, the player reaching
 * track.laps triggers finishRace. finishRace reports the result to analytics, switches to
 * FINISHING, pauses sensor input, locks GameGlobals.manager and reverses the player's speed. In
 * FINISHING, elapsedTime sums frameTime until it reaches 1000, then the state becomes FINISH and
 * the result screen is shown. The constructor fetches all car components once, so the cars must
 * already exist.
 */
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

public class FinishHandler extends LifecycleComponent {

	/**
	 * Summed frameTime spent in FINISHING, reset to 0 by finishRace; with frames of 17 it passes
	 * 1000 on the 59th frame, at 1003.
	 */
	private long elapsedTime;
	private MoveComponent playerMove;
	private RaceContext raceMode;
	private SensorControlSystem sensorControl;
	private MoveComponent[] npcMoves;
	private LapScore[] npcScores;
	private LapScore playerScore;
	private String raceTitle;
	private String firstLabel;
	private NpcCarData track;

	FinishHandler(RaceContext race,
			SensorControlSystem sensor) {
		super(race.getEngine());
		this.track = race.getConfig();
		raceMode = race;
		playerMove = (MoveComponent) race.getConfig().playerCar
				.getComponent(Component.Type.MOVE);
		playerScore = (LapScore) race.getConfig().playerCar
				.getComponent(Component.Type.SCORE);
		sensorControl = sensor;
		npcScores = new LapScore[race.getNpcCount()];
		npcMoves = new MoveComponent[race.getNpcCount()];
		for (int i = 0; i < race.getNpcCount(); i++) {
			npcScores[i] = (LapScore) race.getConfig().npcCars[i]
					.getComponent(Component.Type.SCORE);
			npcMoves[i] = (MoveComponent) race.getConfig().npcCars[i]
					.getComponent(Component.Type.MOVE);
		}
		raceTitle = RaceBase.totalTimeText();
		// The prefixed label is recorded only on the first saveScore, since firstLabel is
		// cleared afterwards.
		if (race.isReady()) {
			firstLabel = "第一次" + raceTitle;
		}
	}

	/**
	 * finishRace moves the state out of START, so the START branch triggers it at most once while
	 * the state stays FINISHING.
	 */
	private void onStateUpdate(long frameTime) {
		switch (raceMode.getState()) {
		case START:
			// The lap count serves as the final lap number.
			if (playerScore.getLap() == track.laps) {
				finishRace();
			}
			break;
		case FINISHING:
			elapsedTime += frameTime;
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
		// Sets the speed to the negative of maxSpeed, e.g. maxSpeed 300 gives -300; slowDownNpcs
		// does the same to each finished NPC.
		playerMove.speed = -playerMove.maxSpeed / 1.0f;
	}

	/**
	 * Positions 1 to 3 are reported as completed, and any other position is sent as detail text.
	 * Each report goes to raceTitle, and also to firstLabel when firstLabel is still set.
	 */
	private void saveScore() {
		if (playerScore.position <= 3) {
			if (firstLabel != null) {
				AnalyticsManager.stageReporter.reportComplete(firstLabel);
			}
			AnalyticsManager.stageReporter.reportComplete(raceTitle);
		} else {
			if (firstLabel != null) {
				AnalyticsManager.stageReporter.reportStageDetail(firstLabel,
						"比赛排名：" + playerScore.position);
			}
			AnalyticsManager.stageReporter.reportStageDetail(raceTitle,
					"比赛排名：" + playerScore.position);
		}
		firstLabel = null;
	}

	private void exitToMenu() {
		AudioPlayer.getInstance().stopMusic();
		GameActions.showResult();
	}

	private void slowDownNpcs() {
		for (int i = 0; i < track.npcCount; i++) {
			// The speed > 0 test skips NPCs whose speed is already negative, so an NPC on its
			// final lap is reversed once unless its speed turns positive again.
			if (npcMoves[i].speed > 0
					&& npcScores[i].getLap() == track.laps) {
				npcMoves[i].speed = -npcMoves[i].maxSpeed / 1.0f;
				DebugLog.log("gold", "npc " + i + " finishing");
			}
		}
	}

	public void update(long frameTime) {
		// RaceContext calls update in START and FINISHING, so NPCs keep being checked after the
		// player has finished.
		slowDownNpcs();
		onStateUpdate(frameTime);
	}
}
