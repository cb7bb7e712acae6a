package com.belletra.f3d.event;

import com.belletra.f3d.render.CarEventDispatcher;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatchers registered by tag, looked up from the GL and the UI thread.
 */
public final class EventBus {
	private static final ConcurrentHashMap<String, CarEventDispatcher> dispatchers = new ConcurrentHashMap<String, CarEventDispatcher>();

	public static void register(String tag, CarEventDispatcher dispatcher) {
		dispatchers.put(tag, dispatcher);
	}

	/** Removes the tag only while it still names this dispatcher. */
	public static void unregister(String tag, CarEventDispatcher dispatcher) {
		dispatchers.remove(tag, dispatcher);
	}

	public static CarEventDispatcher getDispatcher(String tag) {
		return dispatchers.get(tag);
	}
}
