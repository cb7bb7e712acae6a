/*
 * Prices ordinary coins so the race's total payout approaches prizeLimit. Every 5000 ms tick takes
 * a sample and recomputes the per-coin value from coins counted per sample, the timer's remaining
 * time and the money still left under the limit. Items worth 200000 or more are paid in full and
 * kept out of that budget through bigPrizeTotal.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import zckb.game.race.display.RaceUtil;
import zckb.game.mi.drive.PrizeComponent;

public class PrizeController extends LifecycleComponent {

	private int raceGoldValue;
	private int collectedCount;
	private int prizeLimit = 200000;
	private int samples = 0;
	private long sampleTimer = 0;
	private int bigPrizeTotal = 0;
	private CountdownTimer timer;
	private PrizeComponent prize;

	public PrizeController(GoldRaceMode mode, CountdownTimer timer) {
		super(timer.getEngine());
		this.timer = timer;
		prize = (PrizeComponent) mode.getConfig().playerCar
				.getComponent(Component.Type.PRIZE);
		// Three times the best stars; a result of zero or less falls back to 150000.
		prizeLimit = (int) (RaceUtil.getBestStars() * 3.0f);
		Logger.logInfo("prize limit: " + prizeLimit);
		if(prizeLimit<=0){
			prizeLimit=150000;
		}
	}

	private void updateRaceGoldValue() {
		Logger.logInfo("prize limit: " + prizeLimit);
		// Integer division before the float conversion: 7 coins over 2 samples gives 3, not 3.5.
		// samples is at least 1 here because tick raises it first.
		float numPerFive = collectedCount / samples;
		Logger.logInfo("gold num per 5 s: " + numPerFive);
		long leftTime = timer.remainingMillis();
		Logger.logInfo("race left time: " + leftTime);
		long moneyAwarded = prize.awardedGold - bigPrizeTotal;
		float leftMoneyTotal = prizeLimit - moneyAwarded;
		Logger.logInfo("race left prize: " + leftMoneyTotal);
		float leftGoldNum = numPerFive * (leftTime / 5000f);
		Logger.logInfo("race left gold num: " + leftGoldNum);
		// Example: limit 150000, 30000 awarded, 4 coins per sample, 30000 ms left gives 120000 /
		// 24 = 5000 per coin; a non-positive value or at most one expected coin falls back to 888.
		raceGoldValue = (int) (leftMoneyTotal / leftGoldNum);
		if(raceGoldValue<=0||leftGoldNum<=1) {
			raceGoldValue = 888;
		}
		Logger.logInfo("race gold value: " + raceGoldValue);
	}

	public void increasePrizeLimit(int amount) {
		prizeLimit += amount;
	}

	public void tick(long delta) {
		if (!isActive()) {
			return;
		}
		sampleTimer += delta;
		if (sampleTimer >= 5000) {
			samples++;
			updateRaceGoldValue();
			sampleTimer = 0;
		}
	}

	void addGoldValue(int base) {
		// Before the first sample raceGoldValue is 0, so the coin's own value is paid.
		if (raceGoldValue == 0 || base >= 200000) {
			if (base >= 200000) {
				bigPrizeTotal += base;
			}
			prize.awardedGold += base;
		} else {
			prize.awardedGold += (long) raceGoldValue;
		}
	}

	public int getPrizeLimit() {
		return prizeLimit;
	}
	
	public void countGold(){
		collectedCount++;
	}
}
