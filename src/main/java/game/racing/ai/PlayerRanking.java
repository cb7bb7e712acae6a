package game.racing.ai;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import engine.render.w0;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 收集每辆车的圈数与进度并排名：下标 0 是玩家，其后是各 NPC
 */
public class PlayerRanking extends LifecycleComponent {
	final LapScore[] scores;
	private final Model[] models;
	private final Integer[] order;
	private final NpcCarData track;
	/** Cars that have driven the race's laps keep their places, ahead of the others by progress. */
	private final Comparator<Integer> byProgress = new Comparator<Integer>() {
		@Override
		public int compare(Integer a, Integer b) {
			boolean aDone = scores[a].getLap() >= track.laps;
			if (aDone != scores[b].getLap() >= track.laps) {
				return aDone ? -1 : 1;
			}
			if (aDone) {
				return scores[a].position - scores[b].position;
			}
			return Float.compare(scores[b].getProgress(), scores[a].getProgress());
		}
	};
	long elapsed;

	public PlayerRanking(RaceContext race) {
		super(race.getEngine());
		track = race.getConfig();
		int n = race.getNpcCount() + 1;
		scores = new LapScore[n];
		models = new Model[n];
		order = new Integer[n];
		for (int i = 0; i < n; i++) {
			ItemCallback car = i == 0 ? track.playerCar : track.npcCars[i - 1];
			scores[i] = (LapScore) car.getComponent(Component.Type.SCORE);
			models[i] = (Model) car.getComponent(Component.Type.MODEL3D);
			order[i] = i;
		}
	}

	/**
	 * A car crossing the start line in +z counts a lap. A car finishing takes the place after those
	 * that finished before it (its place among the racing cars, all behind them); the others are
	 * ranked by progress.
	 */
	public void update(long frameTime) {
		elapsed += frameTime;
		for (int i = 0; i < scores.length; i++) {
			w0 pos = models[i].getPosition();
			if (scores[i].checkCrossing(track.startPoint, pos)) {
				scores[i].recordLap(elapsed);
			}
			scores[i].updateProgress(pos);
		}
		Arrays.sort(order, byProgress);
		for (int i = 0; i < order.length; i++) {
			scores[order[i]].position = i + 1;
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		elapsed = 0;
		for (LapScore score : scores) {
			score.reset();
		}
	}
}
