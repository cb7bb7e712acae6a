package zckb.game.mi.config;

import android.content.Context;

/**
 * Steering and movement tuning. The settings screen changes moveDamping and moveSpeed for the
 * running process only; nothing stores them.
 */
public final class MoveSettings {

	/** Steering gain: full tilt gives a steer scale of (rotateMultiplier + 1). */
	public static float rotateMultiplier = 1f;

	/** Tilt in degrees below which the car does not steer. */
	public static float startDegree = 5f;

	/** Tilt in degrees that gives full steering. */
	public static float maxDegree = 35f;

	/** Share of the previous frame's displacement kept by MoveSystem, 0 to 1. */
	public static float moveDamping = 0.2f;

	public static float moveSpeed;

	/** The defaults above apply on every start, since no values are stored. */
	public static void init(Context context) {
	}
}
