// Stands in for the 3D renderer library (not available): camera with a position and a rotation
// matrix whose rows are the camera's x, y and z (view) axes in world space.
package engine.render;

public class e_2 {
    private w0 pos = new w0();
    private final j0 rot = new j0();
    float fov = 1.25f;

    public e_2() {
    }

    public void d(float angle) {
        rot.rot(0, angle);
    }

    public void e(float angle) {
        rot.rot(1, angle);
    }

    public void f(float angle) {
        rot.rot(2, angle);
    }

    public void e() {
    }

    public j0 getRotationMatrix() {
        return rot;
    }

    public j0 a() {
        return rot;
    }

    public void a(j0 m) {
        rot.setTo(m);
    }

    public void setFov(float f) {
        fov = f;
    }

    public void setRange(float near, float far) {
    }

    public void a(float x, float y, float z) {
        pos = new w0(x, y, z);
    }

    public void setPosition(w0 p) {
        pos = new w0(p);
    }

    public void c(w0 p) {
        setPosition(p);
    }

    public w0 getPosition() {
        return new w0(pos);
    }

    public w0 c() {
        return new w0(pos);
    }

    /** Turns the view axis towards the point. */
    public void lookAt(w0 target) {
        w0 z = target.e(pos).b();
        if (z.a() == 0) {
            return;
        }
        w0 x = new w0(0, -1, 0).c(z);
        x = x.a() < 1e-6f ? rot.row(0) : x.b();
        w0 y = z.c(x);
        float[] m = {x.a, x.b, x.c, y.a, y.b, y.c, z.a, z.b, z.c};
        System.arraycopy(m, 0, rot.m, 0, 9);
    }

    public void b(w0 target) {
        lookAt(target);
    }

    /** Rolls about the view axis. */
    public void rotate(float angle) {
        rot.rot(2, angle);
    }

    public void c(float angle) {
        rotate(angle);
    }

    public void turn(float angle) {
        rotate(angle);
    }

    /** Modes 1/2 in/out along the view axis, 3/4 down/up, 5/6 left/right. */
    public void move(int mode, float d) {
        w0 axis = rot.row(mode <= 2 ? 2 : mode <= 4 ? 1 : 0);
        axis.b(mode % 2 == 1 ? (mode == 5 ? -d : d) : (mode == 6 ? d : -d));
        pos.a(axis);
    }
}
