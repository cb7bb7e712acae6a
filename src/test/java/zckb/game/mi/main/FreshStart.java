package zckb.game.mi.main;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Tests share one process: this clears MainActivity's once-per-process flag, so the launch loads
 * a new player's save data and sets up the SDKs as on a first start.
 */
public final class FreshStart {

    public static MainActivity launch() throws Exception {
        Field initialized = MainActivity.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
