/*
 * Holds one car's collision state: a size vector fitted from a bone's bounds, velocity and contact
 * normal vectors, and contact flags. MoveSystem sets hasContact and otherHit when a move is
 * blocked. It calls resetCollision before the next move whenever hasContact is still set.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.component.Component;
import engine.render.l0;
import engine.render.w0;

public class CollisionComponent extends Component {

	public boolean hasContact;
	public w0 boxSize = new w0();
	public boolean grounded;
	public w0 velocity = new w0();
	public w0 contactNormal = new w0();
	public boolean barrierHit = false;
	public boolean otherHit = false;
	public boolean coinHit = false;
	public boolean triggerHit = false;

	public CollisionComponent() {
	}

	/**
	 * The bounds array is read as spans from index pairs 1-0, 3-2 and 5-4. Each span is halved and
	 * padded by 1, so a span of 4 gives 3.
	 */
	private void fitEllipsoid(l0 root) {
		float[] aabbBox = root.p().f();
		float width = aabbBox[1] - aabbBox[0];
		float height = aabbBox[3] - aabbBox[2];
		float length = aabbBox[5] - aabbBox[4];

		boxSize.a = width / 2 + 1;
		boxSize.b = height / 2 + 1;
		boxSize.c = length / 2 + 1;
	}

	private void fitSphere(l0 root) {
		float[] aabbBox = root.p().f();
		float width = aabbBox[1] - aabbBox[0];
		float height = aabbBox[3] - aabbBox[2];
		float diameter = width > height ? width : height;
		float length = aabbBox[5] - aabbBox[4];

		if (diameter > length) {

		} else if (diameter == length) {

		} else {

		}
	}

	/**
	 * 按碰撞体形状计算尺寸
	 * 
	 * @param bone
	 * @param shape
	 */
	public void fitShape(l0 bone, CollisionShape shape) {
		switch (shape) {
		case ELLIPSOID:
			fitEllipsoid(bone);
			break;
		case SPHERICAL:
			fitSphere(bone);
			break;

		default:
			break;
		}

	}

	@Override
	public Component.Type getType() {
		return Component.Type.COLLISION;
	}

	/**
	 * 重置与碰撞检测的几何相交状态
	 */
	public void resetCollision() {
		velocity.b(0, 0, 0);
		contactNormal.b(0, 0, 0);
		// Every flag is cleared here, grounded included, so no flag from one move carries into the
		// next.
		hasContact = false;
		grounded = false;
		triggerHit = false;
		barrierHit = false;
		coinHit = false;
		otherHit = false;
	}

	public static enum CollisionShape {
		/** 椭球体 */
		ELLIPSOID,
		/** 球形 */
		SPHERICAL;
	}
}
