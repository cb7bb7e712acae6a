/*
 * Acts on event ids 3700 to 3703 forwarded by GoldRaceMode; each queues one spawner region through
 * addGold and applies one reward. 3700 adds 40 s to the timer and doubles the prize limit, 3701
 * starts a 20 s period, 3702 raises the static multiplier, and 3703 lengthens the speed buff.
 * During the 20 s period each tick collects every coin whose c lies within 300 of the car in
 * either region and grows the effect ball, which setEffectBall creates on first use.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import engine.render.l0;
import engine.render.t0;
import engine.render.w0;
import zckb.game.mi.buff.Buffer.BufferType;
import zckb.game.mi.control.ToastHelper;
import zckb.game.mi.drive.BuffComponent;
import zckb.game.mi.drive.EffectComponent;

public class RaceEvents extends LifecycleComponent {

	private boolean timedEffectActive;
	private l0 effectBall;
	private long effectTimeLeft = 0;
	private GoldCollector collector;
	private GoldSpawner spawner;
	private CountdownTimer timer;
	private PrizeController prizeController;
	private ItemCallback playerCar;
	private Model model3d;
	private EffectComponent effects;

	public RaceEvents(GoldRaceMode mode, CountdownTimer timer,
			PrizeController prizeController, GoldSpawner spawner,
			GoldCollector collector) {
		super(timer.getEngine());
		this.collector = collector;
		this.spawner = spawner;
		this.timer = timer;
		this.prizeController = prizeController;
		playerCar = mode.getConfig().playerCar;
		model3d = (Model) playerCar
				.getComponent(Component.Type.MODEL3D);
		effects = (EffectComponent) playerCar
				.getComponent(Component.Type.EFFECT);
	}

	private void collectNearby(GoldRegion region) {
		w0 position = model3d.getPosition();
		for (GoldCoin coin : region.getLine().getCoins()) {
			l0 item = coin.getModel();
			if (item.B()) {
				// Only the c component is compared, so a coin 299 away along c counts whatever its
				// other coordinates.
				if (Math.abs(item.x().c - position.c) < 300f) {
					collector.collect(item);
				}
			}
		}
		for (GoldCoin coin : region.getCoins()) {
			l0 item = coin.getModel();
			if (item.B()) {
				if (Math.abs(item.x().c - position.c) < 300f) {
					collector.collect(item);
				}
			}
		}
		// A region may have no bonus item; coins and line coins are still checked first.
		if (region.getBonusItem() == null) {
			return;
		}
		l0 bonus = region.getBonusItem().getModel();
		if (bonus.B()) {
			if (Math.abs(bonus.x().c - position.c) < 300f) {
				collector.collect(bonus);
			}
		}
	}

	private void setEffectBall(boolean show) {
		Logger.logInfo("show effect ball:  " + show);
		// The ball is created once and later calls only switch it.
		if (effectBall != null) {
			effectBall.e(show);
		} else {
			Logger.logInfo("create effect ball");
			effectBall = t0.b(20f);
			effectBall.b(125);
			getEngine().getRenderer().a(effectBall);
			effectBall.b(model3d.getObject());
			// clearTranslation and setTranslation bracket the getPosition read, with
			// setTranslation given the y() value saved beforehand.
			w0 position = model3d.getObject().y();
			model3d.clearTranslation();
			effectBall.f(model3d.getPosition());
			model3d.setTranslation(position);
			effectBall.e(show);
		}

	}

	private void collectFromSpawner() {
		collectNearby(spawner.getStartRegion());
		collectNearby(spawner.getBigRegion());
	}

	private void addRaceTime() {
		timer.extendBy(40000L);
		// Adds the current limit to itself, so 150000 becomes 300000.
		prizeController.increasePrizeLimit(prizeController.getPrizeLimit());
		ToastHelper.showToast(getEngine().getContext(), "比赛时间增加40秒！");
	}

	private void startBonusTime() {
		setEffectBall(true);
		timedEffectActive = true;
		// Time adds up: a second 3701 with 5 s left gives 25 s.
		effectTimeLeft += 20000L;
	}

	private void increaseRewardMultiplier() {
		GoldRaceMode.goldMultiplier++;
		ToastHelper.showToast(getEngine().getContext(), "当前金币奖励"
				+ GoldRaceMode.goldMultiplier + "倍！");
	}

	void activateSpeedBuff(ItemCallback item) {
		BuffComponent buffComp = (BuffComponent) item
				.getComponent(Component.Type.BUFF);
		buffComp.activate(BufferType.SPEED);
		buffComp.getBuffer().setDuration(
				buffComp.getBuffer().getDuration()
						+ 10000L);
		effects.looping = true;
		effects.finished = true;
	}

	public void tick(long delta) {
		if (!isActive()) {
			return;
		}
		if (timedEffectActive) {
			collectFromSpawner();
			// Per tick v() rises by delta × 0.0025, e.g. 0.04 for a 16 ms frame; once above 4, e()
			// is called instead.
			if (effectBall.v() > 4f) {
				effectBall.e();
			} else {
				effectBall.d(effectBall.v()
						+ delta
						* 0.1f
						/ 40f);
			}
			effectTimeLeft -= delta;
			if (effectTimeLeft <= 0) {
				effectTimeLeft = 0;
				timedEffectActive = false;
				setEffectBall(false);
			}
		}

	}

	public void onEvent(int eventId, Object[] data) {
		switch (eventId) {
		case 3700:
			spawner.addGold(false);
			addRaceTime();
			break;
		case 3701:
			spawner.addGold(false);
			startBonusTime();
			break;
		case 3702:
			spawner.addGold(true);
			increaseRewardMultiplier();
			break;
		case 3703:
			spawner.addGold(false);
			activateSpeedBuff(playerCar);
			break;
				}
	}

	@Override
	public void clearEngine() {
		// The refresh runs first and re-activates the component before the base teardown.
		onRefresh();
		super.clearEngine();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		activate();
	}
}
