// Stands in for the 3D renderer library (not available): screen to world helpers.
package engine.render;

public class Interact2D {
    /** World-space direction of the ray through screen point (x, y). */
    public static w0 a(e_2 cam, o fb, int x, int y) {
        float half = Math.max(1, fb.g()) / 2f;
        w0 d = new w0((x - half) / half * cam.fov / 2, (y - fb.e() / 2f) / half * cam.fov / 2, 1);
        j0 m = cam.getRotationMatrix();
        return new w0(m.column(0).dot(d), m.column(1).dot(d), m.column(2).dot(d));
    }
}
