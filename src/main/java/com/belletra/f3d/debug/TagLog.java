package com.belletra.f3d.debug;

public final class TagLog {
	public static void log(String tag, String msg) {
		DebugLog.log(tag, msg);
	}
}
