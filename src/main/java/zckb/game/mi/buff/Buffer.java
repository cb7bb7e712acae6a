package zckb.game.mi.buff;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.MoveComponent;

/**
 * A timed effect on a car. SPEED (nitro) raises the car's top speed and holds it there until the
 * duration has passed.
 */
public class Buffer {

	public enum BufferType {
		SPEED
	}

	private static final long SPEED_DURATION = 3000;
	private static final float SPEED_FACTOR = 1.5f;

	private MoveComponent move;
	private float savedMaxSpeed;
	private long duration;
	private long elapsed;
	private boolean active;

	public static Buffer create(BufferType type) {
		return new Buffer();
	}

	/** Starts the effect on the owner; BuffComponent calls it again to start a new boost. */
	public void attach(ItemCallback owner) {
		if (active) {
			return;
		}
		move = (MoveComponent) owner.getComponent(Component.Type.MOVE);
		savedMaxSpeed = move.maxSpeed;
		move.maxSpeed = savedMaxSpeed * SPEED_FACTOR;
		duration = SPEED_DURATION;
		elapsed = 0;
		active = true;
	}

	public void update(ItemCallback owner, long deltaTime) {
		if (!active) {
			return;
		}
		elapsed += deltaTime;
		if (elapsed >= duration) {
			end();
		} else {
			move.speed = move.maxSpeed;
		}
	}

	/** Gives the car its top speed back. */
	public void end() {
		if (!active) {
			return;
		}
		active = false;
		move.maxSpeed = savedMaxSpeed;
		if (move.speed > savedMaxSpeed) {
			move.speed = savedMaxSpeed;
		}
	}

	public void detach(ItemCallback owner) {
		end();
	}

	public boolean isActive() {
		return active;
	}

	/** Total length in ms of the running effect. */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
