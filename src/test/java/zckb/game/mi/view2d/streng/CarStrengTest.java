package zckb.game.mi.view2d.streng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import game.savedata.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import racing.game.mi.view2d.selectcar.SelectCar;
import zckb.game.mi.R;
import zckb.game.mi.main.FreshStart;
import zckb.game.mi.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CarStrengTest {

    @Test
    public void previewsCarEnhanceStaysUnpaidAndBackReturns() throws Exception {
        MainActivity main = FreshStart.launch();
        main.begin(new View(main));
        SelectCar select = Robolectric.buildActivity(SelectCar.class, shadowOf(main).getNextStartedActivity()).setup().get();
        select.clickRight(null);
        select.streng(null);
        CarStreng streng = Robolectric.buildActivity(CarStreng.class, shadowOf(select).getNextStartedActivity()).setup().get();
        // Car 1's first stat level plus 2 cells.
        assertEquals(7, ((ViewGroup) streng.findViewById(R.id.strengSpar1)).getChildCount());

        streng.streng(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GameState.carList.contains(1));
        assertFalse(streng.isFinishing());

        streng.onBackPressed();
        assertEquals(SelectCar.class.getName(), shadowOf(streng).getNextStartedActivity().getComponent().getClassName());
        assertTrue(streng.isFinishing());
    }
}
