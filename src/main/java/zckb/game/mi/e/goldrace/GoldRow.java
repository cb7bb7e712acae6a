/*
 * Builds count coins from the "gold" resource and parents each to one shared group, each offset
 * along the third axis by its index times gap. Bulk setters loop over every coin; the only partial
 * one is the two-argument setVisible. dispose detaches each coin and drops the array and group, so
 * the row is unusable afterwards.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager;
import engine.render.g1;
import engine.render.i;
import engine.render.l0;

/**
 * A row of coins spaced along z; translate() and clearTranslation() act on group only.
 */
public class GoldRow {

	private GoldCoin[] coins;
	private l0 group;

	/**
	 * Example: count 3 and gap 10 give coin offsets 0, 10 and 20.
	 */
	public GoldRow(int count, float position, float gap, int value) {
		coins = new GoldCoin[count];
		Logger.logInfo("gold position: "
				+ ResourceManager.objects.get("gold")
						.x());
		group = l0.R();
		for (int i = 0; i < count; ++i) {
			coins[i] = GoldCoin.create(position, value);
			coins[i].setOffset(0, 0, i * gap);
			coins[i].addParent(group);
		}
	}

	public void clearRotation() {
		for (GoldCoin coin : coins) {
			coin.getModel().e();
		}
	}

	/**
	 * Passes the plain int to each model, while setCoinValue goes through GoldCoin.setValue, which
	 * passes an Integer.
	 */
	public void setValue(int value) {
		for (GoldCoin coin : coins) {
			coin.getModel().a(value);
		}
	}

	public void setCoinValue(int value) {
		for (GoldCoin coin : coins) {
			coin.setValue(value);
		}
	}

	/**
	 * Only the first activeCount coins change and the rest keep their state; a count above the row
	 * length is clamped, so 10 on a 5-coin row touches coins 0 to 4.
	 */
	public void setVisible(int activeCount, boolean show) {
		if (activeCount >= coins.length) {
			activeCount = coins.length;
		}
		for (int i = 0; i < activeCount; ++i) {
			coins[i].getModel().e(show);
		}
	}

	public void addTo(g1 renderer) {
		for (GoldCoin coin : coins) {
			renderer.a(coin.getModel());
		}
	}

	/**
	 * After this coins and group are null, and any further call on the row throws
	 * NullPointerException.
	 */
	public void dispose(g1 renderer, i listener) {
		Profiler.log(coins);
		for (GoldCoin coin : coins) {
			Profiler.log(coin);
			coin.detach(renderer, listener);
		}
		coins = null;
		group = null;
	}

	public void setListener(i listener) {
		for (GoldCoin coin : coins) {
			coin.getModel().a(listener);
		}
	}

	public void setVisible(boolean show) {
		for (GoldCoin coin : coins) {
			coin.getModel().e(show);
		}
	}

	public void translate(float x, float y, float z) {
		group.a(x, y, z);
	}

	public void setScale(float scale) {
		for (GoldCoin coin : coins) {
			coin.setScale(scale);
		}
	}

	public void clearTranslation() {
		group.f();
	}

	public GoldCoin[] getCoins() {
		return coins;
	}

	public l0 getGroup() {
		return group;
	}

}
