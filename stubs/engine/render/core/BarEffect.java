// Stands in for the 3D renderer library (not available): spatial index of an object; nothing to index here.
package engine.render.core;

import engine.render.l0;

public class BarEffect {
    public BarEffect(l0 obj, int maxPolys, int maxDepth, int mode) {
    }

    public void setLooping(boolean b) {
    }

    public void setVisible(boolean b) {
    }
}
