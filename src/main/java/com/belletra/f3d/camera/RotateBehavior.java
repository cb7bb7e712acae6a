/*
 * Orbits the camera around the controller's stored target with horizontal drags, keeping the total
 * angle within -minLimit to maxLimit unless a limit is NO_LIMIT.
 */
package com.belletra.f3d.camera;

import engine.render.w0;

public class RotateBehavior extends CameraBehavior {
	private float angle;

	public RotateBehavior(CameraController controller) {
		super(controller);
	}

	private void applyRotation(float rotation, w0 lookTarget) {
		if (rotation == 0f) {
			return;
		}

		w0 position = camera.getPosition();
		position.rotate(rotation);
		camera.setPosition(position);
		camera.lookAt(lookTarget);
		CameraController.applyDefaultRotation(camera);
	}

	@Override
	void update(long time) {
		if (touchDelta == 0f) {
			return;
		}

		w0 target = getController().getTarget();
		// The old total angle is rotated back before the new total is applied, so angle stays the
		// camera's whole turn from its start. For example, a 100 px drag at speed 1 and density 2
		// adds 0.5.
		applyRotation(-angle, target);

		angle += touchDelta * speed * 0.01f / getEngine().getDensity();

		if (maxLimit != NO_LIMIT && angle > maxLimit) {
			angle = maxLimit;
		}

		if (minLimit != NO_LIMIT && angle < -minLimit) {
			angle = -minLimit;
		}

		applyRotation(angle, target);
		clearDelta();
	}

	public void reset() {
		clearDelta();
		angle = 0f;
		touching = false;
	}

}
