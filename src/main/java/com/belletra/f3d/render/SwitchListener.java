package com.belletra.f3d.render;

/**
 * The scene-switch transition view. Called on the GL thread.
 */
public interface SwitchListener {
	void show();

	void hide();
}
