/*
 * Every scene id produces a RaceScene that gets the id and this factory's context.
 */
package zckb.game.mi.platform;

import com.belletra.f3d.render.ResourceFactory;
import com.belletra.f3d.scene.BaseScene;

import zckb.game.mi.scene.RaceScene;

/**
 * 场景工厂：只有一个赛道场景
 */
public class CarResourceFactory extends ResourceFactory {
	@Override
	public BaseScene createScene(int sceneId) {
		return new RaceScene(sceneId, getContext());
	}
}
