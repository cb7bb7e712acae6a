package com.belletra.f3d;

/**
 * Resource id constants for animations; the class cannot be instantiated.
 */
public final class R$anim {
	public static final int imagebutton2_anim;
	static {
		imagebutton2_anim = 2130771996;
	}

	private R$anim() {
	}
}
