// Stands in for the 3D renderer library (not available): 3x3 rotation matrix, row-major.
package engine.render;

public class j0 {
    public final float[] m = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public j0() {
    }

    public void setTo(j0 o) {
        System.arraycopy(o.m, 0, m, 0, 9);
    }

    void identity() {
        setTo(new j0());
    }

    /** Premultiplies a rotation of the given angle about axis 0 (x), 1 (y) or 2 (z). */
    void rot(int axis, float ang) {
        float c = (float) Math.cos(ang), s = (float) Math.sin(ang);
        int p = (axis + 1) % 3, q = (axis + 2) % 3;
        for (int k = 0; k < 3; k++) {
            float u = m[p * 3 + k], v = m[q * 3 + k];
            m[p * 3 + k] = c * u - s * v;
            m[q * 3 + k] = s * u + c * v;
        }
    }

    /** Rotates about the vertical axis. */
    public void b(float ang) {
        rot(1, ang);
    }

    w0 mul(w0 v) {
        return new w0(m[0] * v.a + m[1] * v.b + m[2] * v.c, m[3] * v.a + m[4] * v.b + m[5] * v.c,
                m[6] * v.a + m[7] * v.b + m[8] * v.c);
    }

    w0 column(int k) {
        return new w0(m[k], m[3 + k], m[6 + k]);
    }

    w0 row(int k) {
        return new w0(m[k * 3], m[k * 3 + 1], m[k * 3 + 2]);
    }
}
