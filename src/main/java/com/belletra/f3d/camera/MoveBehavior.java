/*
 * Slides the camera with horizontal drags, keeping the total offset within -minLimit to maxLimit
 * unless a limit is NO_LIMIT.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.Logger;

public class MoveBehavior extends CameraBehavior {
	private float offset;

	public MoveBehavior(CameraController controller) {
		super(controller);
	}

	@Override
	void update(long time) {
		if (touchDelta == 0f) {
			return;
		}

		camera.move(5, offset);
		// For example, a 10 px drag at speed 1 and density 2 adds 20 to offset.
		offset += touchDelta * speed * 4f / getEngine().getDensity();
		Logger.logInfo("ViewModelMove: move 1: " + offset);

		if (minLimit != NO_LIMIT && offset < -minLimit) {
			offset = -minLimit;
		} else if (maxLimit != NO_LIMIT && offset > maxLimit) {
			offset = maxLimit;
		}

		Logger.logInfo("ViewModelMove: move 2: " + offset);
		camera.move(6, offset);
		clearDelta();
	}

	public void reset() {
		clearDelta();
		offset = 0f;
		touching = false;
	}
}
