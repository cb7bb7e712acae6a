/*
 * Debug-only timing and logging: each method returns at once unless GameConfig.debugMode is set,
 * and timers share one static map keyed by name.
 */
package com.belletra.f3d.debug;

import java.util.HashMap;

import com.belletra.f3d.settings.GameConfig;

import f.a.a_2;

public final class Profiler {
	private static HashMap<String, Long> timers = new HashMap<String, Long>(64);

	/**
	 * 启动计时器
	 */
	public static final void startTimer(String name) {
		if (!GameConfig.debugMode)
			return;
		long time = System.nanoTime();
		timers.put(name, time);
	}

	public static final void stopTimer(String name) {
		if (!GameConfig.debugMode)
			return;
		long time = System.nanoTime();
		// Needs a prior startTimer with this name, or unboxing the missing entry throws; 2,500,000
		// ns elapsed times 0.000001 logs 2.5 ms.
		double duration = time - timers.get(name);
		duration *= 0.000001;
		Logger.logInfo("######### " + name + ": " + duration + " ms");
		timers.remove(name);
	}

	public static final void log(Object arg) {
		if (GameConfig.debugMode)
			a_2.a(arg);
	}

	public static final void logFlag(boolean flag) {
		if (GameConfig.debugMode)
			a_2.a(flag);
	}
}
