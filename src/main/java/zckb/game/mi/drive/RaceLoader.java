/*
 * Loads a race's resources from paths built from its RaceInfo and holds the player and NPC cars
 * that RaceBase reads. load runs textures and shared scenes, then the sky box, then models.
 * Subclasses supply getBarriers.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager;
import com.belletra.f3d.scene.BaseScene;
import engine.render.l0;
import zckb.game.mi.loading.LoadProgress;
import zckb.game.mi.scene.SkyBox;

/**
 * 赛道控制器：建立重要的赛道组件
 * 
 */
public abstract class RaceLoader {
	public RaceInfo info;
	/**
	 * 玩家的车
	 */
	public ItemCallback playerCar;
	public ItemCallback[] npcCars;
	/**
	 * NPC 车的数量
	 */
	public int npcCount;
	
	public RaceLoader(RaceInfo info){
		this.info = info;
	}
	
	protected void load(BaseScene ctx) {
		// Progress reaches 10, 25 and 38 before the texture, sky and model steps in turn.
		LoadProgress.setProgress(10);
		Profiler.startTimer("create texture");
		loadTextures(ctx);
		Profiler.stopTimer("create texture");
		LoadProgress.setProgress(25);
		Profiler.startTimer("create sky");
		loadSky(ctx);
		Profiler.stopTimer("create sky");
		LoadProgress.setProgress(38);
		Profiler.startTimer("create model");
		loadModels(ctx);
		Profiler.stopTimer("create model");
	}

	private void loadModels(BaseScene ctx) {
		ResourceManager.sceneBuilder.loadScene(ctx, modelPath());
	}

	private void loadSky(BaseScene ctx) {
		SkyBox.createSingleton();
		SkyBox.getInstance().changeTexture(info.skyTexture, ctx.getEngine().getEngine());
	}
	
	public abstract l0[] getBarriers();

	private void loadTextures(BaseScene ctx) {
		// Three scenes load in order: the race's own textures, its shared scene, then the common
		// share scene.
		ResourceManager.sceneBuilder.loadScene(ctx, texturePath());//使用的贴图纹理材质
		ResourceManager.sceneBuilder.loadScene(ctx, sharePath());//共有的share场景
		ResourceManager.sceneBuilder.loadScene(ctx, "road/textures/xml/share.xml");
	}

	public String modelPath() {
	    // A modelName of city gives road/models/xml/city.xml, and sharePath gives
	    // road/textures/xml/city_share.xml.
	    return "road/models/xml/"+ info.modelName + ".xml";
	}
	public String sharePath() {
	    return "road/textures/xml/"+ info.modelName + "_share.xml";
	}

	public String texturePath() {
	    return "road/textures/xml/" + info.textureName + ".xml";
	}
	public void clear() {
		// Only npcCars is cleared; info, playerCar and npcCount keep their values.
		npcCars = null;
	}
}
