// Stands in for the 3D renderer library (not available): 3-float vector, fields a, b, c = x, y, z.
package engine.render;

public class w0 {
    public float a, b, c;

    public w0() {
    }

    public w0(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
    }

    public w0(double x, double y, double z) {
        this((float) x, (float) y, (float) z);
    }

    public w0(w0 v) {
        this(v.a, v.b, v.c);
    }

    public static w0 m(w0 v) {
        return new w0(v);
    }

    public static w0 copyOf(w0 v) {
        return new w0(v);
    }

    public void b(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
    }

    public void set(float x, float y, float z) {
        b(x, y, z);
    }

    public void j(w0 v) {
        b(v.a, v.b, v.c);
    }

    public void set(w0 v) {
        j(v);
    }

    public void a(w0 v) {
        a += v.a;
        b += v.b;
        c += v.c;
    }

    public void add(w0 v) {
        a(v);
    }

    public void k(w0 v) {
        a -= v.a;
        b -= v.b;
        c -= v.c;
    }

    public w0 e(w0 v) {
        return new w0(a - v.a, b - v.b, c - v.c);
    }

    public w0 subtract(w0 v) {
        return e(v);
    }

    public void b(float s) {
        a *= s;
        b *= s;
        c *= s;
    }

    public void scale(float s) {
        b(s);
    }

    public float a() {
        return (float) Math.sqrt(a * a + b * b + c * c);
    }

    public w0 b() {
        float l = a();
        return l == 0 ? new w0(this) : new w0(a / l, b / l, c / l);
    }

    public w0 c(w0 v) {
        return new w0(b * v.c - c * v.b, c * v.a - a * v.c, a * v.b - b * v.a);
    }

    float dot(w0 v) {
        return a * v.a + b * v.b + c * v.c;
    }

    public float b(w0 v) {
        float l = a() * v.a();
        if (l == 0) {
            return 0;
        }
        return (float) Math.acos(Math.max(-1, Math.min(1, dot(v) / l)));
    }

    public float angleTo(w0 v) {
        return b(v);
    }

    public float f(w0 v) {
        return e(v).a();
    }

    public float distanceTo(w0 v) {
        return f(v);
    }

    /**
     * Rotation about the vertical axis, the other way round from an object turned by angle: a
     * forward vector turned by -h points along an object turned by h (the camera's follow offset).
     */
    public void rotate(float angle) {
        j0 m = new j0();
        m.b(-angle);
        a(m);
    }

    public void a(j0 m) {
        j(m.mul(this));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof w0)) {
            return false;
        }
        w0 v = (w0) o;
        return a == v.a && b == v.b && c == v.c;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(a) * 31 * 31 + Float.floatToIntBits(b) * 31 + Float.floatToIntBits(c);
    }

    @Override
    public String toString() {
        return "(" + a + "," + b + "," + c + ")";
    }
}
