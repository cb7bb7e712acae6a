// Stands in for the 3D renderer library (not available): frame buffer; keeps its size, draws nothing.
package engine.render;

import javax.microedition.khronos.opengles.GL10;

public class o extends Sprite {
    public o(int w, int h) {
        super(w, h);
    }

    public o(GL10 gl, int w, int h) {
        super(gl, w, h);
    }

    public void a(int w, int h) {
        setSize(w, h);
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
        dispose();
    }

    public int g() {
        return getWidth();
    }

    public int e() {
        return getHeight();
    }

    public void a(x0 t, int sx, int sy, int dx, int dy, int sw, int sh, int dw, int dh, int alpha, boolean additive) {
    }
}
