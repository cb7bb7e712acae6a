package com.belletra.f3d.context;

public interface GameLoop {
	public interface Callback {
		void onDestroy();
	}

	void setCallback(Callback Callback);

	/**
	 * 开始循环更新
	 */
	void start();

	/**
	 * 暂停循环更新
	 */
	void pause();

	/**
	 * 恢复循环更新
	 */
	void resume();

	/**
	 * 停止循环更新
	 */
	void stop();

	/**
	 * 返回当前状态
	 */
	LoopState getState();

	/**
	 * DefaultSceneManager calls this once a scene switch has finished.
	 */
	void render();

	int getFrameRate();

	/**
	 * PAUSE and STOP are separate states, so a paused loop is distinct from a stopped one.
	 */
	enum LoopState {
		RUNNING, PAUSE, STOP,
	}

}
