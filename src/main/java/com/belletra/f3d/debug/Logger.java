/*
 * Static helpers sending info and error text to DebugLog under one fixed tag.
 */
package com.belletra.f3d.debug;

public class Logger {
	/**
	 * INFOR LOG
	 */
	public static final void logInfo(String log) {
		DebugLog.info("Woo3d", log);
	}

	/**
	 * ERROR LOG
	 */
	public static final void logError(String log) {
		DebugLog.error("Woo3d", log);
	}
}
