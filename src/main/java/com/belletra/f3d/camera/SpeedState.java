package com.belletra.f3d.camera;

import engine.render.e_2;

/**
 * The camera's field of view, held as the tangent given to setFov; every change is applied to the
 * camera.
 */
public class SpeedState {
	private final e_2 camera;
	private float value;

	SpeedState(e_2 camera) {
		this.camera = camera;
	}

	public float getValue() {
		return value;
	}

	public void increase(float delta) {
		restore(value + delta);
	}

	public void decrease(float delta) {
		restore(value - delta);
	}

	public void restore(float value) {
		this.value = value;
		camera.setFov(value);
	}
}
