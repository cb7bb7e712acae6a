// Stands in for the 3D renderer library (not available): bitmap-font text blitter; draws nothing.
package e;

import android.graphics.Paint;

import engine.render.o;
import engine.render.u0;

public class a_2 {
    public a_2(Paint p) {
    }

    public void a(o fb, CharSequence text, int x, int y, int alpha, u0 colour) {
    }
}
