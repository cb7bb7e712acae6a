/*
 * Serves as GroupLoader's listener while one scene file loads. It adds each model or group to the
 * scene's renderer, registers it with the scene for automatic reset or removal according to
 * params, and records textures. loadScene sets the scene, installs itself as listener, loads, and
 * then clears both, so a callback outside loadScene would find scene null.
 */
package com.belletra.f3d.loader;

import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.scene.BaseScene;
import com.belletra.f3d.settings.GameConfig;

import engine.render.l0;
import engine.render.z0;

import java.util.Map;

public class SceneBuilder implements ResourceListener {
	
    private BaseScene scene = null;
    private int loadedCount = 0;
	
	@Override
    public void onResourceLoaded(int resType, Object resObj, Map<String,Object> params){
    switch (resType){
      case 4:{ // object3d group
        l0[] group = (l0[]) resObj; //硬解析，注意ClassCastException
        Profiler.log(group);
        scene.getEngine().getRenderer().a(group);

        // Unboxing is safe because readModel always puts autoRemove.
        boolean removable = (Boolean) params.get("autoRemove");
        if (removable)
          scene.registerModels(group);
        break;
      }
      case 2: // object3d
      case 3:{ // animated3d
        l0 model = (l0) resObj;
        scene.getEngine().getRenderer().a(model);

        // autoReset is always put by readModel, so this unboxing is safe too.
        boolean autoRel = (Boolean) params.get("autoReset");
        if (autoRel)
          scene.addAutoReleaseModel(model);
 
        boolean removable = (Boolean) params.get("autoRemove");
        if (removable)
          scene.registerModel(model);
        break;
      }
      case 1:{ // texture
        String name = (String) params.get("name");
        boolean removable = (Boolean) params.get("autoRemove");
        if (removable)
          scene.registerTexture(name);
        // Every texture element is counted, including preloaded ones passed with a null object.
        // Each time the count reaches GameConfig.threadCount it resets and z0.e().a runs: with
        // threadCount 4 and 10 textures, it runs after the 4th and 8th, and the last 2 are only
        // cleared by loadScene.
        loadedCount++;
        if (loadedCount == GameConfig.threadCount){
          loadedCount = 0;
		  z0 cache = z0.e();
		  cache.a(scene.getEngine().getEngine());
        }
        break;
      }
    }
  }

  public void loadScene(BaseScene scene, String filename){
    Logger.logInfo("load scene: file: " + filename);
	
	this.scene = scene;
    ResourceManager.groups.setListener(this);
    ResourceManager.groups.load(filename);
    ResourceManager.groups.setListener(null);
    this.scene = null;
    // Resetting here makes the next scene count from zero.
    loadedCount = 0;
  }
}
