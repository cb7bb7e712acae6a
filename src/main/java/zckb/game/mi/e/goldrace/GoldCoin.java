/*
 * Holds one coin model cloned from the shared "gold" resource, with its int value stored on the
 * model as an Integer; GoldCollector casts the model's A() back to Integer to read it. The
 * constructor, setScale and reset each pass (0, getHeight() / 2 + 0.5, 0) to the model, so that
 * offset follows the current height. After detach the model is null, and every later call on the
 * coin throws NullPointerException.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.loader.ResourceManager;
import engine.render.g1;
import engine.render.i;
import engine.render.l0;
import zckb.game.mi.control.ToastHelper;

public class GoldCoin {

	private l0 model;

	private GoldCoin(l0 model, int value) {
		this.model = model;
		this.model.a(Integer.valueOf(value));
		this.model.a(0f, getHeight() / 2f + 0.5f,
				0f);
	}

	public static GoldCoin create(float position, int value) {
		l0 coin = ResourceManager.objects.get("gold");
		l0 c = ToastHelper.cloneWithFlags(coin, true, true);
		c.c(position);
		return new GoldCoin(c, value);
	}

	public float getHeight() {
		return ToastHelper.getHeight(model);
	}

	public void setScale(float scale) {
		model.c(scale);
		// The negated b component of y() is passed first, and only then the offset from the new
		// height.
		model.a(0f, -model.y().b, 0f);
		model.a(0f, getHeight() / 2f + 0.5f,
				0f);
	}

	public void setValue(int value) {
		model.a(Integer.valueOf(value));
	}

	public void setOffset(int x, int y, float z) {
		model.a(x, y, z);
	}

	public void detach(g1 renderer, i listener) {
		model.b(listener);
		renderer.b(model);
		model = null;
	}

	public void addParent(l0 parent) {
		model.b(parent);
	}

	public l0 getModel() {
		return model;
	}

	public void reset() {
		setValue(100);
		model.e();
		model.f();
		model.e(false);
		model.a(0f,
				getHeight() / 2f + 0.5f, 0f);
	}
}
