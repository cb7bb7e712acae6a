package com.belletra.f3d;

/**
 * Resource id constants for views; holds only static values.
 */
public final class R$id {
	public static final int woo3d_main = 2131166094;

	private R$id() {
	}
}
