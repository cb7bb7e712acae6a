// Stands in for the 3D renderer library (not available): polyline; not drawn.
package engine.render;

public class s0 {
    public s0(w0[] points, u0 colour) {
    }

    public void a(boolean b) {
    }

    public void b(float width) {
    }

    public void a(float f) {
    }
}
