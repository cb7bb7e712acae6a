package com.belletra.f3d.settings;

import android.content.Context;

/**
 * 游戏配置
 */
public interface GameSetup {

	boolean isDebugEnabled();

	/**
	 * 返回第一个场景的ID
	 */
	int getFirstSceneId();

	/**
	 * The frame rate GameContainer.applySetup gives the GL thread; 0 or less turns throttling off.
	 */
	int getFrameRate();

	/**
	 * 在游戏进入加载前执行预操作，如初始数据，计算数据等
	 */
	void init(Context context);

	boolean isReady();
}
