/*
 * Global settings kept in public static fields, shared by every reader with no copy or lock, so
 * one assignment changes the value for all readers. Defaults: debugging off, antialiasing and
 * depth testing on, scale 1, resources from assets. Profiler returns early from each method while
 * debugMode stays false.
 */
package com.belletra.f3d.settings;

import com.belletra.f3d.loader.ResourceManager;

import engine.render.u0;

public final class GameConfig {
	/**
	 * 是否调试模式
	 */
	public static boolean debugMode = false;
	/**
	 * 是否抗锯齿
	 */
	public static boolean antialias = true;

	public static int surfaceMode = 0;
	/**
	 * 是否开启深度测试
	 */
	public static boolean depthTest = true;
	/**
	 * 是否全屏渲染
	 */
	public static boolean fullScreen = false;
	/**
	 * 是否点选模型
	 */
	public static boolean pickModels = true;

	public static boolean wireframe = false;

	public static boolean useFastPath = false;
	/**
	 * 上、下采样系数， 1 为原始尺寸
	 */
	public static float scale = 1.0F;

	public static int threadCount = 4;

	public static int surfaceWidth = -1;// 表面固定宽度

	public static int surfaceHeight = -1;// 表面固定高度

	public static ResourceManager.LoadType resourceSource = ResourceManager.LoadType.ASSETS;// 资源来源

	public static String dataPath = null;// 文件路径
	/**
	 * 文字颜色
	 */
	public static u0 textColor = u0.i;
}
