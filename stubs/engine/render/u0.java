// Stands in for the 3D renderer library (not available): RGB colour.
package engine.render;

public class u0 {
    public static final u0 i = new u0(255, 255, 255);
    public static final u0 j = new u0(255, 0, 0);
    private final int r, g, b;

    public u0() {
        this(0, 0, 0);
    }

    public u0(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int getRed() {
        return r;
    }

    public int getGreen() {
        return g;
    }

    public int getBlue() {
        return b;
    }
}
