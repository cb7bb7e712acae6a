/*
 * Data component holding an awarded gold amount, typed as Component.Type.PRIZE.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.component.Component;

/**
 * 奖励组件
 * 
 */
public class PrizeComponent extends Component{
	public long awardedGold;

	@Override
	public Component.Type getType() {
		return Component.Type.PRIZE;
	}
	
}
