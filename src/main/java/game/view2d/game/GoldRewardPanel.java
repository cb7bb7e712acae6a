/*
 * Builds the end-of-race reward panel for the gold race and pays out its gold. Construction does
 * all the work in a fixed order: it inflates the layout and shows the score (multiplied by the
 * race's gold multiplier), binds the two buttons to handler messages, records the multiplied
 * amount in the per-map slot, and then credits only the gain over the previously recorded amount
 * to the player's money. GameState is shared static state, and both the slot and the money are
 * persisted through GameSaveManager. Callers only take the finished view with getView.
 */
package game.view2d.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.display.GameGlobals;
import zckb.game.mi.R;
import zckb.game.mi.analytics.AnalyticsManager;
import zckb.game.mi.e.goldrace.GoldRaceMode;
import zckb.game.race.display.RaceUtil;
import game.savedata.GameSaveManager;
import game.savedata.GameState;

public class GoldRewardPanel {
	private Activity activity;
	private View panelView;
	private long goldNum;

	/**
	 * Order matters: inflateView multiplies goldNum, so applyGoldSlot and settleGold both see the
	 * multiplied amount; lastGoldNum must be the value the map slot held before this call.
	 */
	public GoldRewardPanel(Activity activity, long awardGold, long lastGoldNum) {
		this.activity = activity;
		this.goldNum = awardGold;
		inflateView();
		applyGoldSlot();
		settleGold(lastGoldNum);
	}

	/**
	 * Pays only the improvement over the best recorded amount for this map. Example: award 100
	 * with multiplier 3 gives goldNum 300; with lastRecordNum 200 the increase is 100, added to
	 * the money and saved. An equal amount pays nothing, and a lower amount throws, so money is
	 * never reduced here.
	 */
	private void settleGold(long lastRecordNum) {
		AnalyticsManager.orderReporter.reportReward(goldNum, "黄金赛奖励");
		if (lastRecordNum == goldNum) {
			return;
		} else if (goldNum > lastRecordNum) {
			// The difference is narrowed to int, matching GameState's int money.
			int increase = (int) (goldNum - lastRecordNum);
			int currentMoney = GameState.getMoney();
			currentMoney = currentMoney + increase;
			GameState.setMoney(currentMoney);

			GameSaveManager.saveData(activity);
		} else {
			throw new RuntimeException("gold num is error! LastRecordNum = " + lastRecordNum
					+ ",  mGoldNum =" + goldNum);
		}
	}

	private void inflateView() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller decides where the panel is attached.
		panelView = inflater.inflate(R.layout.sc_finish_gold, null);
		setupGoldGroup();
		bindButtons();
		updateVisibility();
	}

	private void bindButtons() {
		panelView.findViewById(R.id.btn_regold).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hands the retry action to the shared game handler as message 3500; this
						// panel does no other work on click.
						GameGlobals.handler
								.sendEmptyMessage(3500);
					}
				});

		panelView.findViewById(R.id.btn_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("msg", "this is FinishGold next button!");
						
						// The game view is refreshed before message 3503 is posted for the next
						// step.
						GameViewManager.getInstance().refreshView();
						
						GameGlobals.handler
								.sendEmptyMessage(3503);
					}
				});
	}

	private void applyGoldSlot() {
		// Only map indices 50, 51 and 52 have a gold slot; any other index throws before anything
		// is saved.
		switch (GameState.mapIndex) {
		case 50:
			GameState.lastGetGoldRack50 = goldNum;
			break;
		case 51:
			GameState.lastGetGoldRack51 = goldNum;
			break;
		case 52:
			GameState.lastGetGoldRack52 = goldNum;
			break;
		default:

			throw new RuntimeException("id error==" + GameState.mapIndex);
		}
		GameSaveManager.saveData(activity);
	}

	private void updateVisibility() {
		ViewGroup goldGroup = (ViewGroup) panelView
				.findViewById(R.id.gold_group);
		// A multiplier of 1 hides both the multiply sign and the multiplier digits; the digits are
		// still filled in below either way.
		if (GoldRaceMode.goldMultiplier == 1) {
			panelView.findViewById(R.id.multiply).setVisibility(View.GONE);
			goldGroup.setVisibility(View.GONE);
		} else {
			panelView.findViewById(R.id.multiply).setVisibility(View.VISIBLE);
			goldGroup.setVisibility(View.VISIBLE);
		}
		RaceUtil.showDigitsInGroup(goldGroup, activity,
				GoldRaceMode.goldMultiplier, 51);
	}

	private void setupGoldGroup() {
		ViewGroup scoreGroup = (ViewGroup) panelView
				.findViewById(R.id.score_group);
		// goldNum becomes the multiplied amount for the rest of the object's life, e.g. 120 with
		// multiplier 2 becomes 240, which is shown and later stored.
		goldNum = goldNum * GoldRaceMode.goldMultiplier;
		RaceUtil.showDigitsInGroup(scoreGroup, activity, goldNum, 50);
	}

	public View getView() {
		return panelView;
	}
}
