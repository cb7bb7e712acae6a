package com.belletra.f3d.context;

/**
 * A part of the game that is handed the shared GameContext.
 */
public interface EngineListener {
	void setContext(GameContext context);
}
