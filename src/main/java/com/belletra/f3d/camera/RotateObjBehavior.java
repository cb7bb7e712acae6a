/*
 * Turns a chosen bone, not the camera, with horizontal drags. It uses the same back-then-forward
 * application of the total angle as RotateBehavior, and nothing happens until a target is set.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.Logger;
import engine.render.l0;

public class RotateObjBehavior extends CameraBehavior {
	private float angle;
	private l0 target;

	public RotateObjBehavior(CameraController controller) {
		super(controller);
	}

	/**
	 * The bone that a drag turns in ROTATE_OBJ mode, until reset drops it.
	 */
	public void setTarget(l0 target) {
		this.target = target;
	}

	@Override
	void update(long time) {
		if (touchDelta != 0f && target != null) {
			target.rotate(-angle);
			// For example, a 100 px drag at speed 1 and density 2 adds 0.5 to the angle.
			angle += touchDelta * speed * 0.01f / getEngine().getDensity();

			Logger.logInfo("rotate obj: update camera 2:" + angle);

			if (maxLimit != NO_LIMIT && angle > maxLimit) {
				angle = maxLimit;
			}

			if (minLimit != NO_LIMIT && angle < -minLimit) {
				angle = -minLimit;
			}

			Logger.logInfo("rotate obj: update camera 3: " + angle);

			target.rotate(angle);
			clearDelta();
		}
	}

	public void reset() {
		// Clears the bone's rotation and drops the target; when there is no target, angle is left
		// unchanged.
		if (target != null) {
			target.clearRotation();
			target = null;
			angle = 0f;
		}
	}
}
