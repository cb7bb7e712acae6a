package zckb.game.mi.scene;

import com.belletra.f3d.display.SkyRenderer;
import com.belletra.f3d.loader.ResourceManager;

import engine.render.l0;
import engine.render.o;

/**
 * 天空盒：赛道的天空模型 "sky"，每条赛道换上自己的天空纹理
 */
public class SkyBox extends SkyRenderer {
	private static SkyBox instance;

	/** A new race gets a new sky world; the previous one is released. */
	public static void createSingleton() {
		if (instance != null) {
			instance.release();
		}
		instance = new SkyBox();
	}

	public static SkyBox getInstance() {
		return instance;
	}

	public void changeTexture(String texture, o frameBuffer) {
		l0 sky = getSky();
		if (sky == null) {
			sky = ResourceManager.objects.get("sky");
			setSky(sky);
		}
		sky.b(texture);
	}
}
