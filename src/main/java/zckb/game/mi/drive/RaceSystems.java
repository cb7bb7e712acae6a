/*
 * A fixed table of up to 16 lifecycle components that passes release, pause, resume and refresh
 * calls to each occupied slot, in slot order.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.lifecycle.LifecycleComponent;

public class RaceSystems {
    private static final int SYSTEM_NUM = 16;
    private LifecycleComponent[] systems = new LifecycleComponent[SYSTEM_NUM];

    public void releaseAll() {
        for (int i = 0; i < SYSTEM_NUM; ++i) {
            if (null != systems[i])
                systems[i].clearEngine();
        }
    }

    /**
     * Fills the first empty slot, so the 17th add throws. Adding the same component twice uses two
     * slots, and it then receives every call twice.
     */
    public void add(LifecycleComponent system) {
        for (int i = 0; i < systems.length; ++i) {
            if (null == systems[i]) {
                systems[i] = system;
                return;
            }
        }
        throw new RuntimeException("超过最大允许的系统总数：" + SYSTEM_NUM);
    }

    public void pauseAll() {
        for (int i = 0; i < SYSTEM_NUM; ++i) {
            if (null != systems[i])
                systems[i].onPause();
        }
    }

    /**
     * Drops all references without calling clearEngine on them, so releaseAll must run first if
     * the components still need teardown.
     */
    public void clear() {
        systems = new LifecycleComponent[SYSTEM_NUM];
    }

    public void resetAll() {
        for (int i = 0; i < SYSTEM_NUM; ++i) {
            if (null != systems[i])
                systems[i].onRefresh();
        }
    }

    public void resumeAll() {
        for (int i = 0; i < SYSTEM_NUM; ++i) {
            if (null != systems[i])
                systems[i].onResume();
        }
    }
}
