package com.belletra.f3d;

/**
 * Resource id constants of this package; the classes cannot be instantiated.
 */
public final class R {
	private R() {
	}

	/**
	 * Resource id constants for animations; the class cannot be instantiated.
	 */
	public static final class anim {
		public static final int imagebutton2_anim = 2130771996;

		private anim() {
		}
	}

	/**
	 * Resource id constants for views; holds only static values.
	 */
	public static final class id {
		public static final int woo3d_main = 2131166094;

		private id() {
		}
	}

	/**
	 * Resource id constants for layouts; holds only static values.
	 */
	public static final class layout {
		public static final int woo3d_framework_game_activity = 2131296473;

		private layout() {
		}
	}

	/**
	 * Resource id constants for raw resources; holds only static values.
	 */
	public static final class raw {
		public static final int jpct_shaders = 2131361798;

		private raw() {
		}
	}
}
