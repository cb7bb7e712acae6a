package com.belletra.f3d;

/**
 * Resource id constants for raw resources; holds only static values.
 */
public final class R$raw {
	public static final int jpct_shaders;

	static {
		jpct_shaders = 2131361798;
	}

	private R$raw() {
	}
}
