package com.belletra.f3d.render;

/**
 * The way into the current scene's message queue, from any thread.
 */
public interface CarEventDispatcher {
	void update();

	void sendMessage(int messageId, Object msg);

	void sendMessage(int messageId, Object[] msg);
}
