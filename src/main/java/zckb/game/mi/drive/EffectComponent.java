/*
 * Plain data component with four public effect flags, reported to the engine as
 * Component.Type.EFFECT.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.component.Component;

/**
 * <pre>
 * 特效组件
 * 
 */
public class EffectComponent extends Component{
	public boolean active;
	
	public boolean finished;
	
	public boolean visible;
	
	public boolean looping;
	
	@Override
	public Component.Type getType() {
		return Component.Type.EFFECT;
	}
	
}
