/*
 * Turns collision callbacks into gold credit: a() hands the event's b() object to collect, which
 * has PrizeController price the value through addGoldValue and tally it through countGold.
 * RaceEvents calls collect directly for coins near the car, so only the callback path checks
 * isActive.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import engine.render.f_2;
import engine.render.i;
import engine.render.l0;
import zckb.game.mi.drive.CollisionComponent;
import zckb.game.mi.drive.RaceBase;

/**
 * Collision listener: each hit hides the coin, sets coinHit, credits its value and counts one
 * coin.
 */
public class GoldCollector extends LifecycleComponent implements i {

	private PrizeController owner;
	private CollisionComponent collisionComponent;

	public GoldCollector(RaceBase race, PrizeController owner) {
		super(owner.getEngine());
		this.owner = owner;
		collisionComponent = (CollisionComponent) race.getConfig().playerCar
				.getComponent(Component.Type.COLLISION);
	}

	@Override
	public void a(f_2 event) {
		if (!isActive()) {
			return;
		}
		collect(event.b());
	}

	public void collect(l0 bone) {
		bone.e(false);
		collisionComponent.coinHit = true;
		// Unboxing needs an Integer on the model, as GoldCoin's constructor and setValue store; a
		// missing value throws NullPointerException.
		int value = (Integer) bone.A();
		owner.addGoldValue(value);
		owner.countGold();
	}

	@Override
	public boolean a0() {
		return false;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

}
