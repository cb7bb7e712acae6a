/*
 * Adapts a GameLifecycle to CarEventDispatcher: update calls onStart, which for
 * DefaultSceneManager queues a scene restart, and both sendMessage forms forward to the lifecycle.
 */
package com.belletra.f3d.impl;

import com.belletra.f3d.render.CarEventDispatcher;
import com.belletra.f3d.render.GameLifecycle;

public class SceneAdapter implements CarEventDispatcher {

	private GameLifecycle sm;

	public SceneAdapter(GameLifecycle sceneManager) {
		super();
		this.sm = sceneManager;
	}

	@Override
	public void update() {
		sm.onStart();
	}

	@Override
	public void sendMessage(int messageId, Object msg) {
		sm.sendMessage(messageId, msg);
	}

	@Override
	public void sendMessage(int messageid, Object[] msg) {
		sm.sendMessageArray(messageid, msg);

	}

}
