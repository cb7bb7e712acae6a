/*
 * Moves the player car each frame. update advances the speed, turns the heading while a direction
 * is held, and turns speed into a per-frame displacement blended with the previous one. The root
 * bone then resolves that move against collisions, and the result is applied. Barrier hits slide
 * and turn the car, set a one-frame damping override and cut its speed. markStartTime limits the
 * heading for three seconds, and onRefresh resets all of this state.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.component.MoveComponent;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import engine.render.l0;
import engine.render.w0;
import zckb.game.mi.config.MoveSettings;

/**
 * 车辆几何运动：位移，转向，行驶方向和车轮转动方向
 * 
 */
public class MoveSystem extends LifecycleComponent {

	private MoveComponent moveComponent;
	private Model modelComponent;
	/**
	 * 行驶方向
	 */
	private float heading = 0;

	private float turnSpeed = 0;
	private CollisionComponent collision;
	private w0 prevPosition;
	private l0 rootBone;
	private w0 position = new w0();

	private float pendingShift = 0;
	private MoveListener listener;

	private float lastAngle = 0;

	/**
	 * The MOVE, MODEL3D and COLLISION components are fetched once, so the model must already hold
	 * all three.
	 */
	public MoveSystem(ItemCallback model) {
		super(model.getEngine());

		moveComponent = (MoveComponent) model.getComponent(Component.Type.MOVE);
		modelComponent = (Model) model.getComponent(Component.Type.MODEL3D);
		collision = (CollisionComponent) model.getComponent(Component.Type.COLLISION);
		rootBone = modelComponent.getRootBone();

	}

	public void update(long deltaTime) {
		// While disabled (message 38700 toggles this), the whole frame is skipped, speed update
		// included.
		if (!moveComponent.isEnabled())
			return;

		// Speed is updated first, so integrateSpeed uses this frame's speed.
		moveComponent.update(deltaTime);// 更新速度

		updateSteering(deltaTime);
		modelComponent.beginUpdate();
		modelComponent.setHeading(heading);
		// 车轮转向
		modelComponent.wheel.angle = (heading);

		integrateSpeed(deltaTime);

		rootBone.k();
		resolveMotion(deltaTime);
		rootBone.i();

		moveComponent.applyVelocity(position);
		// prevPosition now refers to the same object as position. Next frame integrateSpeed gives
		// position a fresh vector, so this one becomes the previous displacement.
		prevPosition = position;

	}

	@Override
	public void onRefresh() {
		Logger.logInfo("move stop");
		collision.grounded = false;
		heading = 0;
		// A null prevPosition makes the next integrateSpeed seed it from the current speed;
		// startTime 0 turns off the start-up heading limit.
		prevPosition = null;
		collision.contactNormal.b(0, 0, 0);
		velocityDelta.b(0, 0, 0);
		turnSpeed = 0;
		position.b(0, 0, 0);
		lastAngle = 0;
		pendingShift = 0;
		startTime = 0L;
		modelComponent.endUpdate();
		moveComponent.reset();
	}

	public void handleMessage(int msgType, Object[] args) {
		// Direction 0 means no turn, 2 right and 1 left, matching the sign used in
		// accumulateSteer; unknown message types are ignored.
		switch (msgType) {
		case 38700:
			moveComponent.setEnabled(!moveComponent.isEnabled());
			break;

		case 38802:
			moveComponent.direction = 0;
			break;
		case 38800:
			// 方向右转
			moveComponent.direction = 2;
			break;
		case 38801:
			// 方向左转
			moveComponent.direction = 1;
			break;
		}
	}

	/**
	 * @param listener
	 */

	public void setMoveListener(MoveListener listener) {
		this.listener = listener;
	}

	// 更新行驶方向
	private void updateSteering(long deltaTime) {
		// 没有转向动作时，把转向速度设置为0
		if (moveComponent.direction != 0) {// turning
			accumulateSteer(deltaTime);
		} else {// when not turning,should stop
			turnSpeed = 0;
		}
	}

	private void resolveMotion(long deltaTime) {
		// Contact flags from the previous frame are cleared only if that frame had contact.
		if (collision.hasContact) {
			collision.resetCollision();
		}

		if (listener != null) {
			listener.onBeforeMove();
		}

		w0 destination = rootBone.a(this.position, collision.boxSize, 2);

		// update event
		if (listener != null) {
			listener.onAfterMove();
		}

		// check if car hit any physics objects
		if (!destination.equals(position)) {
			collision.hasContact = true;
			// otherHit is set only when no other contact flag is set.
			if (!collision.barrierHit && !collision.triggerHit && !collision.coinHit) { // colliding with something else.
				collision.otherHit = true;
			}

			slideAlong(destination, deltaTime);
		} else {// equals, won't collide with object
			// A free move clears lastAngle, so the next barrier hit starts a new angle comparison.
			lastAngle = 0;
		}
	}

	private w0 velocityDelta = new w0();

	private void accumulateSteer(long deltaTime) {
		// Right turns (direction 2) negate turnRate. Example: 16 ms, turnRate 2 and steerScale 1
		// give a turnStep of 0.032 rad, which is added to heading.
		int factor = 1;
		if (moveComponent.direction == 2) {
			factor = -1;
		}
		turnSpeed = moveComponent.turnRate * factor;
		moveComponent.turnStep = (deltaTime * 0.001f * turnSpeed) * moveComponent.steerScale;
		heading += moveComponent.turnStep;
		// Within 3000 ms of markStartTime the heading is clamped to ±50°. After that, startTime is
		// zeroed and the clamp is skipped until the next start; it only runs while a turn is held.
		if(startTime != 0){// 开始后3秒内限制转向角度
			if(System.currentTimeMillis() - startTime < 3000L){
				if(heading >= Math.toRadians(50)){
					heading = (float) Math.toRadians(50);
				}
				if(heading <= Math.toRadians(-50)){
					heading = (float) Math.toRadians(-50);
				}
			}else{
				startTime = 0;
			}
		}
	}

	private void integrateSpeed(long deltaTime) {
		// The first frame after a start or refresh has no previous displacement, so one is built
		// from the current speed.
		if (prevPosition == null) {
			prevPosition = modelComponent.obtainVector();
			prevPosition.b((moveComponent.speed * deltaTime * 0.001f));
		}

		// 更新位移
		position = modelComponent.obtainVector();
		// The length is speed per second times the frame's seconds: speed 800 over 16 ms gives
		// 12.8.
		position.b(moveComponent.speed * deltaTime * 0.001f);
		// 存在一定的阻尼
		float damping = MoveSettings.moveDamping;
		// A pendingShift left by a barrier hit replaces the configured damping for exactly one
		// frame.
		if (pendingShift != 0) {
			damping = pendingShift;
			pendingShift = 0;
		}

		// The blend with prevPosition, using weights 1 - damping and damping, is skipped when
		// speed is negative.
		if (moveComponent.speed >= 0) {
			position.b(1 - damping);
			prevPosition.b(damping);
			position.a(prevPosition);
		}
	}

	/**
	 * <pre>
	 * 碰撞后沿碰撞面滑动，并降低车速
	 * 
	 * @param destination
	 */
	private void slideAlong(w0 destination, long deltaTime) {
		destination.b = position.b;
		// Contact that is not a barrier updates position from the destination. Barrier contact
		// runs the slide-and-turn steps below. Trigger or coin contact alone changes nothing here.
		if (!collision.barrierHit && collision.otherHit) {
			position.j(destination);
		} else if (collision.barrierHit) {
			velocityDelta.j(collision.contactNormal);
			float distance = position.a();

			position = position.b();
			velocityDelta.b = 0;
			velocityDelta = velocityDelta.b();

			// 断定是左碰撞还是右碰撞
			w0 reverse = w0.m(position);
			reverse.b(-1.0F);
			w0 cross = reverse.c(velocityDelta);
			// Here grounded records which side was hit, and applyTurn uses it to choose the sign
			// of the heading change.
			collision.grounded = cross.b > 0;

			// 1.2计算运动法线与位移方向之间的角度
			float angle = (float) Math.toDegrees(reverse.b(velocityDelta));

			// Turns happen only for angles under 70°. A turn is applied while the angle stays at
			// or below lastAngle; a larger angle replaces lastAngle without turning.
			if (angle < 70) {
				if (lastAngle == 0) {
					lastAngle = angle;
				}
				if (lastAngle >= angle) {
					applyTurn(angle);
				} else {
					lastAngle = angle;
				}
			}
			
			position.a(velocityDelta);

			position = position.b();
			
			// The length saved before normalising is rescaled by 640 / mass, so a mass of 1280
			// halves it.
			position.b(distance * 800f * 0.8f / moveComponent.mass);

			// The next frame's integrateSpeed uses 0.4 as its damping.
			pendingShift = 0.4f;

			// Speed drops by 0.1% per millisecond of the frame, so 500 over 16 ms becomes 492. A
			// result below zero is logged and set to 0.
			moveComponent.speed = (float) (moveComponent.speed - moveComponent.speed * 0.1f * deltaTime * 0.01);

			if (moveComponent.speed < 0) {
				Logger.logInfo("error collision speed: " + moveComponent.speed);
				moveComponent.speed = 0;
			}
		}
	}

	private long startTime = 0L;

	public void markStartTime() {
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * 转弯
	 * 
	 * @param angle
	 */
	private void applyTurn(float angle) {
		// The heading changes by 70° minus the wall angle, so an angle of 50° turns the car by
		// 20°; the side flag picks the sign.
		if (collision.grounded) {
			heading -= Math.toRadians((70 - angle));
		} else {
			heading += Math.toRadians((70 - angle));
		}
	}

	public static interface MoveListener {
		public void onBeforeMove();

		public void onAfterMove();
	}
}
