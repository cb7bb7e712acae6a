/*
 * Turns player input into MoveComponent steering. In mode 0, accelerometer tilt sets the
 * controller's steer angle, the direction and steerScale. In mode 1, touches on the left or right
 * half of the screen set the direction. The listener is registered by startMove and onResume and
 * dropped on pause, refresh and clearEngine, with sensorCount allowing one registration at a time.
 * The stopped flag set in clearEngine makes later sensor events return at once.
 */
package zckb.game.mi.drive;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.MoveComponent;
import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import com.belletra.f3d.platform.PlatformTag;
import zckb.game.mi.config.MoveSettings;
import game.savedata.GameState;
import zckb.game.mi.screen.ScreenMetrics;

/**
 * 传感器控制
 * 
 */
public class SensorControlSystem extends LifecycleComponent implements PlatformTag, SensorEventListener {
	/**
	 * 35° in radians, the limit for controller.steer in both directions.
	 */
	private static final float MAX_TILT = (float) Math.toRadians(35);//最大旋转角度
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private MoveComponent moveComponent;
	private ControllerComponent controller;

	/**
	 * Replaced by MoveSettings.startDegree in the constructor; a tilt must be strictly greater
	 * than this value to steer.
	 */
	private float startDegree = 6;// 初始值
	private float maxDegree;
	private float rotateMultiplier;

	private boolean touching = false;
	/**
	 * Stays at 0 or 1, because registerSensor only registers when it is 0.
	 */
	private int sensorCount = 0;
	private float tilt; // 倾角大小
	private int screenWidth;
	private boolean stopped;  //在onSensorChanged方法中判断是否已停止

	public SensorControlSystem(Context context, ItemCallback model) {
		super(model.getEngine());
		controller = (ControllerComponent) model.getComponent(Component.Type.CONTROLLER);
		moveComponent = (MoveComponent) model.getComponent(Component.Type.MOVE);
		screenWidth = ScreenMetrics.screenWidth;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The controller's starting mode comes from the saved operation mode.
		configure(GameState.operationMode, 
				MoveSettings.rotateMultiplier,
				MoveSettings.startDegree, 
				MoveSettings.maxDegree);
	}

	public void setMode(int mode) {
		// Switching mode also clears direction and steerScale, so a turn from the old input does
		// not persist.
		controller.mode = mode;
		resetMove();
	}

	public void update(long deltaTime) {
	}

	public boolean handleTouch(MotionEvent event) {		
		// Touch steering only works in mode 1; otherwise the touch is reported as unhandled.
		if (controller.mode != 1) {
			DebugLog.log("ctrl", "use sensor, ingore touch");
			return false;
		}
		boolean hasDown = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;
			hasDown = true;
		}
		// Lifting the finger stops the turn.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
			moveComponent.direction = 0;
			DebugLog.log("ctrl", "touch up");
			return false;
		}
		if (touching) {// touch on left side of screen, then turn left
			boolean onLeft = isLeftSide(event);
			if (onLeft) {
				moveComponent.direction = 1;
			} else {// touch on right side,then turn right
				moveComponent.direction = 2;
			}
			// Touch steering scales with speed, so a speed of 800 gives 0.5.
			moveComponent.steerScale = moveComponent.speed * 0.5f / 800f;
		} else {
			return false;
		}

		// Returns true only for the down event itself; move events that set the direction still
		// return false.
		return hasDown;
	}

	private boolean isLeftSide(MotionEvent event) {
		// Uses integer halving, so on a screen 1080 wide an x below 540 counts as left.
		return event.getX() < (screenWidth / 2);
	}

	@Override
	public void clearEngine() {
		super.clearEngine();
		// The flag is set before unregistering, so any event already queued is ignored before the
		// component fields below are nulled.
		stopped = true;
		unregisterSensor();
		setContext(null);
		sensorManager = null;
		accelerometer = null;
		moveComponent = null;
		controller = null;
	}

	/**
	 * 在这里重置一切状态
	 */
	@Override
	public void onRefresh() {
		this.tilt = 0;
		moveComponent.direction = 0;
		moveComponent.steerScale = 1;
		// The listener is dropped here; beginRace calls startMove, which registers it again.
		unregisterSensor();
		this.sensorCount = 0;
		controller.steer = 0;
	}

	public void startMove() {
		Logger.logInfo("move start");
		registerSensor();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onPause() {
		Logger.logInfo("controlSystem on pause");
		unregisterSensor();
		touching = false;
		moveComponent.direction = 0;
	}

	@Override
	public void onResume() {
		Logger.logInfo("controlSystem on resume");
		registerSensor();
	}

	/**
	 * 根据传感器感应的角度控制车辆转向 (控制部件中的steer是弧度)
	 * 
	 * @param event
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events are ignored after clearEngine and in touch mode.
		if (this.stopped)
			return;		
		if (controller.mode != 0) {
			return;
		}
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float degrees = readTiltDegrees(event);
			// steer holds the clamped angle in radians, while handleTilt receives the unclamped
			// degrees.
			controller.steer = (float) Math.toRadians(degrees);
			if (controller.steer > MAX_TILT) {
				controller.steer = MAX_TILT;
			} else if (controller.steer < -MAX_TILT) {
				controller.steer = -MAX_TILT;
			}
			handleTilt(degrees);

		}
	}

	private float readTiltDegrees(SensorEvent event) {
		int sign = -1;
		// The sign of values[2] picks a divisor of 10 or -10. For example, values[1] of 5 with
		// values[2] ≥ 0 gives 0.5, and asin turns that into 30°. The ±0.999 clamp keeps asin's
		// input inside [-1, 1], outside which it returns NaN.
		if (event.values[2] >= 0) {
			sign = 1;
		}
		int scale = 10 * sign;//  10 & -10
		float value = event.values[1] / scale;
		if (value >= 1)
			value = 0.999f;
		else if (value <= -1)
			value = -0.999f;
		float theta = (float) Math.asin(value);// x is between -1 and 1,the
												// result is between -PI/2 and
												// PI/2
		return (float) Math.toDegrees(theta);
	}

	/**
	 * 根据倾角控制转向
	 * 
	 * @param tilt
	 */
	private void handleTilt(float tilt) {
		this.tilt = Math.abs(tilt);

		// The tilt's size decides whether to steer, and its sign decides the side: negative gives
		// direction 1, positive gives 2.
		if (exceedsStart(this.tilt)) {
			applyForce(this.tilt);
			updateMoveDirection(tilt);
		} else {// 倾角未超过起始角度时重置移动
			resetMove();
		}
	}

	private void updateMoveDirection(float tilt) {
		if (tilt < 0) {
			moveComponent.direction = 1;
		} else {
			moveComponent.direction = 2;
		}
	}

	private void configure(int operateMode, 
			float rotateMultiplier, 
			float minRotateDeg,
			float maxRotateDeg) {
		this.controller.mode = operateMode;
		this.rotateMultiplier = rotateMultiplier;
		this.startDegree = minRotateDeg;
		this.maxDegree = maxRotateDeg;
		DebugLog.log("control", "added rotate mulit: " + this.rotateMultiplier);
		DebugLog.log("control", "start rotate degree: " + this.startDegree);
		DebugLog.log("control", "max rotate degree: " + this.maxDegree);
	}

	private boolean exceedsStart(float tilt) {
		return tilt > startDegree;
	}

	private void applyForce(float tilt) {
		moveComponent.steerScale = 1;
		Profiler.logFlag(tilt >= startDegree);
		// Example: tilt 20, maxDegree 30 and rotateMultiplier 0.5 give 20/30 × 1.5 = 1.0; tilts
		// beyond maxDegree give larger values.
		moveComponent.steerScale = (tilt / maxDegree) * (rotateMultiplier+1);
	}

	private void resetMove() {
		moveComponent.direction = 0;
		moveComponent.steerScale = 1;
	}

	private void registerSensor() {
		String msg = "";
		// A second registration while one is active is only logged.
		if (sensorCount == 0) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			sensorCount++;
			msg = "addSensor: " + sensorCount;
		} else {
			msg = "addSensor: has added! no add again!";
		}
		DebugLog.log("sensor", msg);
	}

	private void unregisterSensor() {
		if (sensorCount > 0) {
			sensorCount--;
			// Both the sensor-specific and the all-sensor unregister calls are made, and the count
			// has already dropped back to 0.
			sensorManager.unregisterListener(this, accelerometer);
			sensorManager.unregisterListener(this);
			DebugLog.log("sensor", "removeSensor: " + sensorCount);
		}
	}
}
