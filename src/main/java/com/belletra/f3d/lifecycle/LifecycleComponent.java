/*
 * Base class for extension components that hold a GameContext reference and an active flag. The
 * constructor stores the context and sets the flag, setContext and clearEngine replace or drop the
 * reference, and the refresh, pause and resume hooks do nothing unless a subclass overrides them.
 */
package com.belletra.f3d.lifecycle;

import com.belletra.f3d.context.EngineListener;
import com.belletra.f3d.context.GameContext;

/**
 * 对外扩展组件的基类
 */
public abstract class LifecycleComponent implements EngineListener {
    private boolean active;
    private GameContext engine;

    public LifecycleComponent(GameContext engine) {
        this.engine = engine;
        activate();
    }

    public void onRefresh() {
    }

    public void onPause() {
    }

    @Override
    public final void setContext(GameContext engine) {
        this.engine = engine;
    }

    public void onResume() {
    }

    public void activate() {
        this.active = true;
    }

    public final GameContext getEngine() {
        return engine;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * After this, getEngine returns null until setContext is called again.
     */
    public void clearEngine() {
        engine = null;
    }
}
