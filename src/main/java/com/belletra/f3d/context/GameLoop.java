package com.belletra.f3d.context;

public interface GameLoop {
	public interface Callback {
		void onDestroy();
	}

	/**
	 * 停止循环更新: tears the game down on the GL thread, calling back first, and waits for it.
	 */
	void destroy(Callback Callback);

	/**
	 * 开始循环更新: asks for frames again after a pause stopped them.
	 */
	void requestRedraw();

	/**
	 * 暂停循环更新
	 */
	void pause();

	/**
	 * Pauses like pause(), waiting until the GL thread has paused. Not for the GL thread.
	 */
	void pauseAndWait();

	/**
	 * 恢复循环更新, waiting until the GL thread has resumed. Not for the GL thread.
	 */
	void resume();

	/**
	 * 返回当前状态
	 */
	LoopState getState();

	/**
	 * DefaultSceneManager calls this once a scene switch has finished.
	 */
	void resetTime();

	int getFrameRate();

	/**
	 * PAUSE and STOP are separate states, so a paused loop is distinct from a stopped one.
	 */
	enum LoopState {
		RUNNING, PAUSE, STOP,
	}

}
