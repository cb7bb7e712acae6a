package com.belletra.f3d.camera;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.display.TouchHandler;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.platform.PlatformTag;
import engine.render.e_2;

/**
 * Base for the camera modes run by CameraController. It turns touch states into the touching flag
 * and a horizontal touchDelta, which each subclass's update consumes and then clears with
 * clearDelta. The camera is taken from the controller at construction. minLimit and maxLimit, each
 * possibly NO_LIMIT, bound how far a subclass may move from its start.
 */
public abstract class CameraBehavior implements PlatformTag {
	public static float NO_LIMIT = -1;

	protected boolean touching;
	protected float touchDelta;
	protected float speed = 1;
	protected float minLimit;
	protected float maxLimit;
	protected e_2 camera;

	private CameraController controller;

	public CameraBehavior(CameraController controller) {
		super();

		this.controller = controller;
		this.camera = controller.getCamera();
		camera.getRotationMatrix();
	}

	/**
	 * Positive bounds on each side of the start, or NO_LIMIT; both start at 0, which holds the
	 * camera or object where it is.
	 */
	public void setLimits(float min, float max) {
		minLimit = min;
		maxLimit = max;
	}

	protected final void clearDelta() {
		touchDelta = 0f;
	}

	abstract void update(long time);

	boolean onTouch(TouchHandler handler) {
		// Every state returns true, so the event is always reported as handled.
		switch (handler.getState()) {
		case DOWN:
			Logger.logInfo("ViewModel: onTouch down");
			touching = true;
			return true;
		case MOVE:
			if (touching) {
				touchDelta = handler.getDeltaX();
				handler.getDeltaY();
			}
			return true;
		// A second finger ends the drag, leaving the pinch to the controller's zoom handling.
		case MULIT_TOUCH:
			Logger.logInfo("ViewModel: mulit touch");
			touching = false;
			return true;
		case UP:
			Logger.logInfo("ViewModel: onTouch up");
			touching = false;
			return true;
		default:
			return true;
		}

	}

	protected final CameraController getController() {
		return controller;
	}

	public final PlatformInfo getEngine() {
		return PlatformInfo.getInstance();
	}
}
