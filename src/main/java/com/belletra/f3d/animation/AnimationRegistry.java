/*
 * A final class with no fields; constructing it keeps no state.
 */
package com.belletra.f3d.animation;

import java.util.HashMap;

public final class AnimationRegistry {
	public AnimationRegistry() {
		new HashMap<>();
	}
}
