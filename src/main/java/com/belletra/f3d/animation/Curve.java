package com.belletra.f3d.animation;

/**
 * 动画曲线。
 */
public final class Curve implements Cloneable {
	/**
	 * Takes no arguments and sets no fields; instances carry no state.
	 */
	public Curve() {
		super();
	}

	/**
	 * the curve value
	 * 
	 * @return
	 */
	float getValue() {
		throw null;
	}
}
