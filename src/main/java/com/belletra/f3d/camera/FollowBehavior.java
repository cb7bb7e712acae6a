/*
 * Keeps the camera behind and above a followed model. Each update places the camera at the bone's
 * centre plus an offset turned by the model's heading, smooths the height between frames, then
 * blends the camera's orientation toward a look-ahead point. setTarget must be called before the
 * first update, since it sets the model, bone and transform that the other methods read. Touch
 * input is ignored.
 */
package com.belletra.f3d.camera;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.display.TouchHandler;
import com.belletra.f3d.component.Model;
import engine.render.l0;
import engine.render.j0;
import engine.render.w0;
import skeleton.animation.Quaternion;

public class FollowBehavior extends CameraBehavior {
	private float extraHeight;
	private float extraDistance;
	private float lookAhead;
	private l0 target;
	private Model bounds;
	private float currentHeading;
	private float smoothedHeight;

	private j0 transform;
	private w0 tempPosition = new w0();
	private w0 tempOffset = new w0();

	private Quaternion orientation = new Quaternion();
	private Quaternion targetOrientation = new Quaternion();

	public FollowBehavior(CameraController controller) {
		super(controller);
		Profiler.log(camera);
	}

	/**
	 * 计算偏移距离
	 * 
	 * @param time
	 * @return
	 */
	private w0 computeOffset(long time) {
		w0 offset = tempOffset;
		offset.set(0f, 0f, 1f);

		// A heading of 0 counts as unset, so the first frame starts from the model's current
		// heading instead of turning from zero.
		if (currentHeading == 0) {
			currentHeading = bounds.rotation.b;
		}

		// The blend weight grows with the time passed: 125 ms gives 0.5, and 250 ms or more jumps
		// straight to the model's heading.
		float clamp = MathUtils.clamp(time / 250f, 0f, 1f);
		currentHeading = Interpolation.linear.apply(currentHeading, bounds.rotation.b, clamp);
		offset.rotate(-currentHeading);
		offset.scale(getDistanceOffset());

		return offset;

	}

	/**
	 * 根据目标位置更新摄像机位置，高度做平滑插值
	 * 
	 * @param time
	 */
	private void applyPosition(long time) {
		// The camera sits at the target centre plus the rotated offset, raised by half the model
		// height plus extraHeight.
		w0 pos = target.getCenter(tempPosition);
		pos.add(computeOffset(time));

		pos.b += getHeightOffset();

		if (smoothedHeight == 0f) {
			smoothedHeight = pos.b;
		}

		// Height uses a faster blend: 25 ms moves it halfway from the last height toward the new
		// one.
		float clamp = MathUtils.clamp(time / 50f, 0f, 1f);
		pos.b = Interpolation.linear.apply(smoothedHeight, pos.b, clamp);
		smoothedHeight = pos.b;

		camera.setPosition(pos);
	}

	private float getDistanceOffset() {
		// e.g. a length of 4 and an extraDistance of 1 give -1.
		return -bounds.length / 2f + extraDistance;
	}

	/**
	 * 平滑插值摄像机朝向
	 * 
	 * @param time
	 */
	private void applyOrientation(long time) {
		updateTransform();

		// updateTransform has just aimed the camera, so targetOrientation is that aimed rotation
		// and orientation is the one stored last frame. slerp moves part of the way between them,
		// and the result is stored in transform for the next frame.
		orientation.setFrom(transform);
		targetOrientation.setFrom(camera.getRotationMatrix());

		float clamp = MathUtils.clamp(time / 250f, 0f, 1f);
		orientation.slerp(orientation, targetOrientation, clamp);
		orientation.applyTo(camera.getRotationMatrix());
		transform.setTo(camera.getRotationMatrix());
	}

	private float getHeightOffset() {
		return bounds.height / 2f + extraHeight;
	}

	private float getLookAhead() {
		return lookAhead;
	}

	private void updateTransform() {
		w0 pos = target.getOrigin();
		target.getDirection(tempPosition);

		tempPosition.scale(getLookAhead());

		// pos becomes the bone origin pushed lookAhead units along the bone's direction.
		pos.add(tempPosition);
		camera.lookAt(pos);

		camera.turn((float) Math.PI);
	}

	@Override
	void update(long time) {
		applyPosition(time);
		applyOrientation(time);
	}

	public void setTarget(Model bounds, float fov, float extraHeight, float extraDistance,
			float lookAhead) {
		this.bounds = bounds;
		this.target = bounds.getBone();
		this.extraHeight = extraHeight;
		this.extraDistance = extraDistance;
		this.lookAhead = lookAhead;

		transform = new j0();
		transform.setTo(camera.getRotationMatrix());
		camera.setRange(0.0f, 58f);
		// fov is in degrees, and its tangent is passed to SpeedState.
		getController().getSpeedState().restore((float) Math.tan(Math.toRadians(fov)));
	}

	@Override
	boolean onTouch(TouchHandler handler) {
		return true;
	}
}
