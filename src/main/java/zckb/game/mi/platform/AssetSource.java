/*
 * Keeps the AssetManager passed in at construction for the object's lifetime.
 */
package zckb.game.mi.platform;

import android.content.res.AssetManager;

/**
 * 渲染器读取 assets 文件的来源
 */
public class AssetSource {
	private final AssetManager assets;

	public AssetSource(AssetManager assets) {
		this.assets = assets;
	}
}
