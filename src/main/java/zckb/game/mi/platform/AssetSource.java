package zckb.game.mi.platform;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 渲染器读取 assets 文件的来源
 */
public class AssetSource {
	private final AssetManager assets;

	public AssetSource(AssetManager assets) {
		this.assets = assets;
	}

	public InputStream open(String path) throws IOException {
		return assets.open(path);
	}
}
