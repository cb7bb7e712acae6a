/*
 * Keeps at most one Buffer for its owner. activate creates and attaches it the first time, and
 * ends it when it is already active. updateBuffer advances it each frame, and onRemove detaches
 * it.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.component.Component;
import zckb.game.mi.buff.Buffer;
import zckb.game.mi.buff.Buffer.BufferType;

/**
 * <pre>
 * 增益增弱组件
 * 
 */
public class BuffComponent extends Component{
	private Buffer buffer;// 增益效果
	private float strength;
	
	/**
	 * The buffer is created only once, but it is attached to the current owner on every call.
	 */
	private void ensureBuffer(BufferType buffType) {
		if (buffer == null) {
			buffer = Buffer.create(buffType);
		}
		buffer.attach(getOwner());
	}
	
	public void setStrength(float value) {
		this.strength = value;
	}
	
	public void updateBuffer(long deltaTime) {
		if (buffer == null)
			return;
		buffer.update(getOwner(), deltaTime);
	}

	public void activate(BufferType buffType) {
		// Only SPEED is handled, and it works as a toggle; every other type throws.
		switch (buffType) {
		case SPEED:
			if(isActive(buffType)){
				Buffer buff = findBuffer(buffType);
				buff.end();
			}else{
				ensureBuffer(buffType);
			}
			break;
		default:
			throw new RuntimeException("不支持的Buffer类型：" + buffType);
		}
	}
	
	/**
	 * The single buffer is returned whatever type is asked for; isActive likewise checks only that
	 * one buffer.
	 */
	public Buffer findBuffer(BufferType buffType) {
		return buffer;
	}
	
	public boolean isActive(BufferType buffType) {
		return buffer != null && buffer.isActive();
	}
	
	public Buffer getBuffer() {
		return buffer;
	}
	
	public float getStrength() {
		return strength;
	}

	@Override
	public Component.Type getType() {
		return Component.Type.BUFF;
	}
	
	
	@Override
	public void onRemove() {
		// 组件移除时让Buffer脱离所属对象
		if (buffer != null) {
			buffer.detach(getOwner());
		}
	}
}
