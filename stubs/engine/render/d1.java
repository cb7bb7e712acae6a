// Stands in for the 3D renderer library (not available): per-app helper attached to objects; does nothing.
package engine.render;

import android.content.Context;

public class d1 {
    public void a(Context c) {
    }

    public void a() {
    }
}
