package com.belletra.f3d;

/**
 * Resource id constants for layouts; holds only static values.
 */
public final class R$layout {
	public static final int woo3d_framework_game_activity = 2131296473;

	private R$layout() {
	}
}
