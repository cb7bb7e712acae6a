/*
 * Owns one camera and four camera behaviours, and routes each frame and touch to whichever one
 * setMode selected. onTouch records the pinch distance when a multi-touch starts and, when zoom is
 * on, the change in distance on later multi-pointer events. update then turns that change into a
 * clamped zoom offset before letting the current behaviour update. The position and target given
 * at construction are kept so resetCamera can return the camera there. lock and unlock gate both
 * update and onTouch.
 */
package com.belletra.f3d.camera;

import android.util.Log;
import android.view.MotionEvent;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.display.GestureUtils;
import com.belletra.f3d.display.TouchHandler;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.platform.PlatformTag;
import engine.render.e_2;
import engine.render.w0;

/**
 * Routes touch input to the active camera behaviour and applies pinch zoom; position and target are
 * kept to reset the camera.
 */
public class CameraController implements PlatformTag {
	private boolean hasZoom;
	/**
	 * zoomScale multiplies the pinch change before it is divided by screen density; resetZoom sets
	 * it back to 1.
	 */
	private float zoomScale = 1f;

	/**
	 * The accumulated zoom offset, kept within -zoomMin to zoomMax.
	 */
	private float zoomValue = 0f;
	private float zoomDelta;
	private float zoomMin;
	private float zoomMax;
	private CameraBehavior currentBehavior;
	private e_2 camera;
	private SpeedState speedState;
	private boolean enabled = true;
	private float lastDistance = 0f;
	private final w0 position;
	private final w0 target;
	public MoveBehavior moveBehavior;
	public RotateBehavior rotateBehavior;
	public RotateObjBehavior rotateObjBehavior;
	public FollowBehavior followBehavior;

	/**
	 * Camera operation mode
	 */
	public enum CameraMode {
		NONE, MOVE, ROTATE, ROTATE_OBJ, FOLLOW
	}

	/**
	 * Construct an observer view point
	 * 
	 * @param camera
	 * @param position
	 * @param target
	 */
	public CameraController(e_2 camera, w0 position, w0 target) {
		super();

		this.camera = camera;
		this.position = position;
		this.target = target;

		speedState = new SpeedState(camera);
		speedState.restore(1.025f);

		resetCamera();

		moveBehavior = new MoveBehavior(this);
		rotateBehavior = new RotateBehavior(this);
		rotateObjBehavior = new RotateObjBehavior(this);
		followBehavior = new FollowBehavior(this);
	}

	private float distance(MotionEvent motionEvent) {
		return GestureUtils.distance(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1),
				motionEvent.getY(1));
	}

	/**
	 * Adjust camera rotation
	 * 
	 * @param camera
	 */
	public static void applyDefaultRotation(e_2 camera) {
		camera.rotate((float) Math.PI);
	}

	/**
	 * 根据设置的ViewModel Mode,选择对应的ViewModel
	 * 
	 * @param mode
	 * @return
	 */
	private CameraBehavior selectBehavior(CameraMode mode) {
		switch (mode) {
		case NONE:
			return null;
		case MOVE:
			return moveBehavior;
		case ROTATE:
			return rotateBehavior;
		case ROTATE_OBJ:
			return rotateObjBehavior;
		case FOLLOW:
			return followBehavior;
		}

		throw new RuntimeException("不支持的观察模式：  " + mode);
	}

	private void trackZoom(MotionEvent event) {
		float newDistance = distance(event);
		Log.d("gx", "new_d is " + newDistance);
		// For example, fingers 300 px apart on the last event and 340 px apart now give a
		// zoomDelta of 40.
		zoomDelta = newDistance - lastDistance;
		lastDistance = newDistance;
	}

	private void startZoom(MotionEvent event) {
		lastDistance = distance(event);
		Log.d("gx", "old_d is " + lastDistance);
	}

	private void resetMove() {
		moveBehavior.reset();
	}

	private void resetZoom() {
		zoomValue = 0f;
		zoomDelta = 0f;
		lastDistance = 0f;

		hasZoom = false;
		zoomScale = 1f;

		zoomMax = 0f;
		zoomMin = 0f;
	}

	/**
	 * Turns pinch zoom on: the camera moves at most min out and max in from where it stands.
	 */
	public void setZoom(float min, float max) {
		zoomMin = min;
		zoomMax = max;
		hasZoom = true;
	}

	private void applyZoom() {
		// With both limits at 0, which are the reset values, zoom does nothing even after setZoom
		// has turned it on.
		if (zoomMin == 0f && zoomMax == 0f) {
			Logger.logInfo("zoom limit == 0, return");
			return;
		}

		// The pixel change is scaled by zoomScale and divided by density. For example, 40 px at
		// density 2 and scale 1 becomes 20.
		zoomDelta *= zoomScale / getEngine().getDensity();

		if (zoomDelta == 0f)
			return;

		camera.move(2, zoomValue);
		zoomValue += zoomDelta;

		// For example, zoomMin 5, zoomMax 10, a zoomValue of 8 and a delta of 4 give 12, which is
		// clamped to 10. The lower bound is -5.
		if (zoomValue > zoomMax) {
			zoomValue = zoomMax;
		} else if (zoomValue < -zoomMin) {
			zoomValue = -zoomMin;
		}

		camera.move(1, zoomValue);
		// The delta is consumed, so a frame with no new pinch event does not zoom again.
		zoomDelta = 0f;
	}

	public void reset() {
		Logger.logInfo("clear camera controller");

		resetCamera();
		resetMove();
		resetRotate();
		resetRotateObj();
		resetZoom();

		// No behaviour is active after reset until setMode is called again.
		currentBehavior = null;
	}

	public void update(long time) {
		if (!enabled) {
			return;
		}
		if (hasZoom) {
			applyZoom();
		}

		if (currentBehavior != null) {
			currentBehavior.update(time);
		}
	}

	public void setMode(CameraMode mode) {
		currentBehavior = selectBehavior(mode);
	}

	public boolean onTouch(MotionEvent event, TouchHandler handler) {
		if (!enabled) {
			return false;
		}

		// Each new multi-touch sets the starting distance, so the first tracked change is measured
		// from this gesture and not from an older pinch.
		if (handler.isMultiTouch()) {
			Logger.logInfo("setup zoom");

			startZoom(event);
		}

		// Zoom tracking runs regardless of the current mode, including NONE.
		if (hasZoom && event.getPointerCount() > 1) {
			trackZoom(event);
		}

		if (currentBehavior == null) {
			return false;
		}

		return currentBehavior.onTouch(handler);
	}

	public void resetRotateObj() {
		rotateObjBehavior.reset();
	}

	public void resetRotate() {
		rotateBehavior.reset();
	}

	public void lock() {
		this.enabled = false;
	}

	public void unlock() {
		this.enabled = true;
	}

	public SpeedState getSpeedState() {
		return speedState;
	}

	/**
	 * 返回观察者摄像机
	 * 
	 * @return
	 */
	public e_2 getCamera() {
		return camera;
	}

	/**
	 * 返回摄像机初始化时朝向点的副本
	 * 
	 * @return
	 */
	public w0 getTarget() {
		return w0.copyOf(target);

	}

	/**
	 * 返回引擎
	 * 
	 * @return
	 */
	public PlatformInfo getEngine() {
		return PlatformInfo.getInstance();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 重置摄像机，重新设置摄像机的位置和正方向
	 */
	public void resetCamera() {
		// The camera is placed, aimed at the target, then turned by pi, the same turn that
		// applyDefaultRotation makes.
		camera.setPosition(position);
		camera.lookAt(target);
		camera.rotate((float) Math.PI);
	}
}
