package zzscratch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.os.SystemClock;
import zckb.game.mi.R;
import zckb.game.mi.main.*;
@RunWith(RobolectricTestRunner.class)
public class ScratchATest {
  @Test public void t() throws Exception {
    MainActivity m = FreshStart.launch();
    System.out.println("CLOCK " + SystemClock.uptimeMillis());
    for (int id : new int[]{R.id.logo_index, R.id.logo_indieCAN, R.id.logo_opengl, R.id.logo_jmonkeyengine})
      System.out.println("ANIM " + m.findViewById(id).getAnimation());
  }
}
