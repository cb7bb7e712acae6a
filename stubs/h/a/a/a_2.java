// Stands in for the 3D renderer library's skeletal add-on (not available): an animated object.
package h.a.a;

import engine.render.l0;

public class a_2 extends l0 {
    a_2(l0 src) {
        super(src, true);
    }

    public void S() {
    }

    public void O() {
    }
}
