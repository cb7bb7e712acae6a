/*
 * Wraps one DefaultSceneManager, built from the given factory and switch listener, as the
 * container's game: that same instance answers getScene, getGameLogic and getLifecycle, so
 * touches, logic updates and lifecycle events all reach one object. The platform bridge passed in
 * comes back unchanged from getPlatform, which GameImpl.start runs before signalling ready.
 */
package com.belletra.f3d.impl;

import com.belletra.f3d.render.GameContainer;
import com.belletra.f3d.render.GameLifecycle;
import com.belletra.f3d.render.GameLogic;
import com.belletra.f3d.render.PlatformBridge;
import com.belletra.f3d.render.ResourceFactory;
import com.belletra.f3d.render.SceneCallbacks;
import com.belletra.f3d.render.SwitchListener;

public class DefaultGame extends GameContainer {
	/**
	 * 资源加载类
	 */
	private PlatformBridge resourceLoader;

	/**
	 * 默认的场景管理器
	 */
	private DefaultSceneManager sceneManager;

	public DefaultGame(final PlatformBridge resourceLoader,
			final ResourceFactory resourceFactory,
			final SwitchListener switchListener) {
		this.sceneManager = new DefaultSceneManager(resourceFactory, switchListener);
		this.resourceLoader = resourceLoader;
	}

	@Override
	public void release() {
	}

	@Override
	public SceneCallbacks getScene() {
		return sceneManager;
	}

	@Override
	public GameLogic getGameLogic() {
		return sceneManager;
	}

	@Override
	public PlatformBridge getPlatform() {
		return resourceLoader;
	}

	@Override
	public GameLifecycle getLifecycle() {
		return sceneManager;
	}

}
