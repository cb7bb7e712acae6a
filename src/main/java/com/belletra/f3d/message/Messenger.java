package com.belletra.f3d.message;

/**
 * A FIFO message queue: getWhat and getArgs read the oldest message, remove drops it.
 */
public interface Messenger {
	/** Queues arg as args[0]. */
	void send(int what, Object arg);

	void send(int what, Object[] args);

	boolean hasMessages();

	int getWhat();

	Object[] getArgs();

	void remove();
}
