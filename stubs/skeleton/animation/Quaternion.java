// Stands in for the 3D renderer library's skeletal add-on (not available): rotation quaternion.
package skeleton.animation;

import engine.render.j0;

public class Quaternion {
    private float x, y, z, w = 1;

    /** From the rotation matrix's entries m[0..8] (row-major). */
    public void setFrom(j0 t) {
        float[] m = t.m;
        float tr = m[0] + m[4] + m[8];
        if (tr > 0) {
            float s = (float) Math.sqrt(tr + 1) * 2;
            w = s / 4;
            x = (m[7] - m[5]) / s;
            y = (m[2] - m[6]) / s;
            z = (m[3] - m[1]) / s;
        } else if (m[0] > m[4] && m[0] > m[8]) {
            float s = (float) Math.sqrt(1 + m[0] - m[4] - m[8]) * 2;
            w = (m[7] - m[5]) / s;
            x = s / 4;
            y = (m[1] + m[3]) / s;
            z = (m[2] + m[6]) / s;
        } else if (m[4] > m[8]) {
            float s = (float) Math.sqrt(1 + m[4] - m[0] - m[8]) * 2;
            w = (m[2] - m[6]) / s;
            x = (m[1] + m[3]) / s;
            y = s / 4;
            z = (m[5] + m[7]) / s;
        } else {
            float s = (float) Math.sqrt(1 + m[8] - m[0] - m[4]) * 2;
            w = (m[3] - m[1]) / s;
            x = (m[2] + m[6]) / s;
            y = (m[5] + m[7]) / s;
            z = s / 4;
        }
    }

    /** Normalised linear blend along the shorter arc. */
    public void slerp(Quaternion a, Quaternion b, float t) {
        float s = a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w < 0 ? -1 : 1;
        x = a.x + (s * b.x - a.x) * t;
        y = a.y + (s * b.y - a.y) * t;
        z = a.z + (s * b.z - a.z) * t;
        w = a.w + (s * b.w - a.w) * t;
        float l = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        x /= l;
        y /= l;
        z /= l;
        w /= l;
    }

    public void applyTo(j0 t) {
        float[] m = {1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
                2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
                2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)};
        System.arraycopy(m, 0, t.m, 0, 9);
    }
}
