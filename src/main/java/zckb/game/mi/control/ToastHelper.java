/*
 * Shows a short toast posted to GameGlobals.handler, and measures or copies engine objects of type
 * l0. Each size helper reads the bounds array from p().f() and multiplies one axis extent by v().
 */
package zckb.game.mi.control;

import android.content.Context;
import android.widget.Toast;

import com.belletra.f3d.display.GameGlobals;

import engine.render.l0;

public class ToastHelper {

  public static void showToast(final Context context, final String message) {
    // Posting lets callers on any thread show the toast; the message appears later on the
    // handler's thread.
    GameGlobals.handler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context,
            message, Toast.LENGTH_SHORT).show();
      }
    });
  }

  // bounds are laid out as minX, maxX, minY, maxY, minZ, maxZ
  public static float getWidth(l0 object) {
    float[] bounds = object.p().f();
    // For example bounds starting {-1, 3, ...} with v() returning 2 give (3 - (-1)) * 2 = 8.
    return (bounds[1] - bounds[0]) * object.v();
  }

  public static float getHeight(l0 object) {
    float[] bounds = object.p().f();
    return (bounds[3] - bounds[2]) * object.v();
  }

  public static float getDepth(l0 object) {
    float[] bounds = object.p().f();
    return (bounds[5] - bounds[4]) * object.v();
  }

  /**
   * copy.f and copy.g are each called with the source only when their flag is set; with both flags
   * false the result of source.g() is returned as it is.
   */
  public static l0 cloneWithFlags(l0 source, boolean xFlag, boolean yFlag) {
    l0 copy = source.g();
    if (xFlag) {
      copy.f(source);
    }
    if (yFlag) {
      copy.g(source);
    }
    return copy;
  }

}
