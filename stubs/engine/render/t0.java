// Stands in for the 3D renderer library (not available): primitive shapes, made as boxes.
package engine.render;

import java.util.ArrayList;
import java.util.List;

public class t0 {
    private static l0 box(float s) {
        List<float[]> b = new ArrayList<float[]>();
        b.add(new float[]{-s, s, -s, s, -s, s});
        return new l0(b);
    }

    public static l0 a(float size) {
        return box(size);
    }

    public static l0 b(float size) {
        return box(size);
    }
}
