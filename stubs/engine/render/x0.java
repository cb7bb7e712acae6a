// Stands in for the 3D renderer library (not available): texture; image data is not read.
package engine.render;

import java.io.InputStream;

public class x0 {
    public x0(InputStream in, boolean alpha) {
    }

    public int a() {
        return 256;
    }

    public int b() {
        return 256;
    }

    public void a(boolean lowQuality) {
    }

    public void c(boolean mipmap) {
    }

    public void d(boolean clamp) {
    }
}
