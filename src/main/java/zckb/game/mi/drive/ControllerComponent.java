/*
 * Holds a car's control mode and steer angle; SensorControlSystem writes both, with mode 0 taking
 * tilt input and mode 1 taking touch input.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.component.Component;

/**
 * <pre>
 * 控制部件
 * 
 */
public class ControllerComponent extends Component{

	/**
	 * 操作模式
	 */
	public int mode;
	/**
	 * <pre>
	 * 转向梯度
	 * 范围是：(-PI/2,PI/2)
	 */
	public float steer;
	
	public ControllerComponent() {
		mode = 0;
		steer = 0;
	}

	@Override
	public Component.Type getType() {
		return Component.Type.CONTROLLER;
	}
	
}
