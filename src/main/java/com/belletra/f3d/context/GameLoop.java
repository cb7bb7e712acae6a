package com.belletra.f3d.context;

public interface GameLoop {
	public interface Callback {
		void onDestroy();
	}

	/**
	 * 停止循环更新
	 * 在GL线程上先回调再销毁游戏，并等待其完成。
	 */
	void destroy(Callback callback);

	/**
	 * 开始循环更新
	 * 暂停使帧停下后，重新请求绘制帧。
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
	 * 恢复循环更新
	 * 等到GL线程恢复后返回。不可在GL线程上调用。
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
