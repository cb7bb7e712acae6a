package zckb.game.mi.main;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import racing.game.mi.view2d.selectcar.SelectCar;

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

    /** Launches afresh, then the menu's start opens SelectCar. */
    public static SelectCar selectCar() throws Exception {
        MainActivity main = launch();
        main.begin(new View(main));
        return Robolectric.buildActivity(SelectCar.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
