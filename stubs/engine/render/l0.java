// Stands in for the 3D renderer library (not available): a 3D object with a box mesh, a transform
// (translation, origin, rotation, scale, parents), visibility, name, user object and collision.
package engine.render;

import java.util.ArrayList;
import java.util.List;

import engine.render.core.BarEffect;

public class l0 {
    Mesh mesh;
    w0 center = new w0();
    private w0 trans = new w0();
    private w0 origin = new w0();
    private final j0 rot = new j0();
    private float scale = 1;
    private final List<l0> parents = new ArrayList<l0>();
    private final List<i> listeners = new ArrayList<i>();
    private boolean visible = true;
    private String name = "object" + System.identityHashCode(this);
    private Object user;
    private int collisionMode;
    private BarEffect effect;
    g1 world;

    l0(List<float[]> boxes) {
        setBoxes(boxes);
    }

    private void setBoxes(List<float[]> boxes) {
        mesh = new Mesh(boxes);
        float[] b = mesh.f();
        center = new w0((b[0] + b[1]) / 2, (b[2] + b[3]) / 2, (b[4] + b[5]) / 2);
    }

    public l0(l0 src, boolean reuseMesh) {
        mesh = reuseMesh ? src.mesh : new Mesh(new ArrayList<float[]>(src.mesh.boxes));
        center = new w0(src.center);
        trans = new w0(src.trans);
        origin = new w0(src.origin);
        rot.setTo(src.rot);
        scale = src.scale;
        visible = src.visible;
    }

    public static l0 R() {
        return new l0(new ArrayList<float[]>());
    }

    /** Merges the meshes of two objects into a new object. */
    public static l0 a(l0 x, l0 y) {
        List<float[]> boxes = new ArrayList<float[]>(x.mesh.boxes);
        boxes.addAll(y.mesh.boxes);
        return new l0(boxes);
    }

    public l0 copy() {
        return new l0(this, true);
    }

    public l0 g() {
        return new l0(this, true);
    }

    public void f(l0 src) {
    }

    public void g(l0 src) {
    }

    public void build() {
    }

    public void L() {
    }

    /** Bakes the current transform into the mesh. */
    public void N() {
        List<float[]> boxes = new ArrayList<float[]>();
        for (float[] b : mesh.boxes) {
            boxes.add(bounds(b, false));
        }
        setBoxes(boxes);
        trans = new w0();
        origin = new w0();
        rot.identity();
        scale = 1;
    }

    public void k() {
    }

    public void i() {
    }

    public void d(boolean b) {
    }

    public void a(d1 v) {
    }

    public void a(z hook) {
    }

    public Mesh p() {
        return mesh;
    }

    public Mesh getMesh() {
        return mesh;
    }

    public PolygonManager u() {
        return new PolygonManager(this);
    }

    // name, user object, visibility, collision

    public void a(String n) {
        name = n;
    }

    public String q() {
        return name;
    }

    public void a(Object o) {
        user = o;
    }

    public Object A() {
        return user;
    }

    public void e(boolean v) {
        visible = v;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean B() {
        return visible;
    }

    public void a(int mode) {
        collisionMode = mode;
    }

    public void setLayer(int mode) {
        collisionMode = mode;
    }

    public void a(i l) {
        listeners.add(l);
    }

    public void b(i l) {
        listeners.remove(l);
    }

    public Object getEffect() {
        return effect;
    }

    public void addEffect(BarEffect e) {
        effect = e;
    }

    // drawing state, not drawn

    public void b(String texture) {
    }

    public void b(int transparency) {
    }

    public void c(boolean culling) {
    }

    public void b(boolean billboard) {
    }

    public void e(float sortOffset) {
    }

    // transform

    public void a(float x, float y, float z) {
        trans.a(new w0(x, y, z));
    }

    public void f(w0 v) {
        trans.a(v);
    }

    public void setOffset(w0 v) {
        trans.a(v);
    }

    public void f() {
        trans = new w0();
    }

    public w0 y() {
        return new w0(trans);
    }

    public void d(w0 o) {
        origin = new w0(o);
    }

    public w0 s() {
        return new w0(origin);
    }

    public void b(l0 parent) {
        parents.add(parent);
    }

    public void e(l0 parent) {
        parents.remove(parent);
    }

    /** Clears rotation and scale. */
    public void e() {
        rot.identity();
        scale = 1;
    }

    public void clearRotation() {
        e();
    }

    public void c(float s) {
        scale *= s;
    }

    public void d(float s) {
        scale = s;
    }

    public void setScale(float s) {
        scale = s;
    }

    public float v() {
        return scale;
    }

    /** Rotates about the vertical axis. */
    public void b(float ang) {
        rot.b(ang);
    }

    public void rotate(float ang) {
        rot.b(ang);
    }

    public void setSpin(float ang) {
        rot.b(ang);
    }

    public void a(w0 axis, float ang) {
        w0 n = axis.b();
        float c = (float) Math.cos(ang), s = (float) Math.sin(ang), t = 1 - c;
        j0 r = new j0();
        float[] m = {t * n.a * n.a + c, t * n.a * n.b - s * n.c, t * n.a * n.c + s * n.b,
                t * n.a * n.b + s * n.c, t * n.b * n.b + c, t * n.b * n.c - s * n.a,
                t * n.a * n.c - s * n.b, t * n.b * n.c + s * n.a, t * n.c * n.c + c};
        System.arraycopy(m, 0, r.m, 0, 9);
        for (int k = 0; k < 3; k++) {
            w0 col = r.mul(rot.column(k));
            rot.m[k] = col.a;
            rot.m[3 + k] = col.b;
            rot.m[6 + k] = col.c;
        }
    }

    public void c(j0 m) {
        rot.setTo(m);
    }

    public void c(l0 other) {
        rot.setTo(other.rot);
    }

    /** Local transform: scale and rotate about the centre, then translate. */
    private w0 local(w0 p) {
        w0 d = rot.mul(p.e(center));
        d.b(scale);
        d.a(center);
        d.a(trans);
        d.a(origin);
        return d;
    }

    /** Local to world: the local transform, then the parents'. */
    w0 world(w0 p) {
        w0 d = local(p);
        return parents.isEmpty() ? d : parents.get(0).world(d);
    }

    private w0 axis(int k) {
        w0 v = rot.column(k);
        for (l0 p = this; !p.parents.isEmpty(); ) {
            p = p.parents.get(0);
            v = p.rot.mul(v);
        }
        return v.b();
    }

    public w0 x() {
        return world(center);
    }

    public w0 getPosition() {
        return x();
    }

    public w0 getOrigin() {
        return x();
    }

    public w0 getCenter(w0 toFill) {
        toFill.j(x());
        return toFill;
    }

    public w0 D() {
        return axis(0);
    }

    public w0 E() {
        return axis(1);
    }

    public w0 F() {
        return axis(2);
    }

    public void getDirection(w0 toFill) {
        toFill.j(axis(2));
    }

    /** Box b transformed to world space (or by the local transform only), as an axis-aligned box. */
    float[] bounds(float[] b, boolean toWorld) {
        float[] r = null;
        for (int n = 0; n < 8; n++) {
            w0 p = new w0(b[n & 1], b[2 + (n >> 1 & 1)], b[4 + (n >> 2 & 1)]);
            p = toWorld ? world(p) : local(p);
            float[] v = {p.a, p.b, p.c};
            if (r == null) {
                r = new float[]{v[0], v[0], v[1], v[1], v[2], v[2]};
            }
            for (int k = 0; k < 3; k++) {
                r[2 * k] = Math.min(r[2 * k], v[k]);
                r[2 * k + 1] = Math.max(r[2 * k + 1], v[k]);
            }
        }
        return r;
    }

    boolean isTarget() {
        return world != null && visible && (collisionMode & 1) != 0;
    }

    /**
     * Moves an ellipsoid of the given radii from this object's centre by move. Where the ellipsoid
     * at the end of the move touches a box of a collision target (a visible object in collision
     * mode 1 in the same world), the part of the move going into that box is taken out (so it
     * slides along it), and the target's and this object's listeners get an event. Returns the
     * corrected move.
     */
    public w0 a(w0 move, w0 ellipsoid, int depth) {
        w0 mv = new w0(move);
        if (world == null) {
            return mv;
        }
        float[] r = {ellipsoid.a > 0 ? ellipsoid.a : 1, ellipsoid.b > 0 ? ellipsoid.b : 1, ellipsoid.c > 0 ? ellipsoid.c : 1};
        w0 pos = x();
        List<l0> touched = new ArrayList<l0>();
        for (int step = 0; step < Math.max(1, depth); step++) {
            boolean changed = false;
            for (l0 t : new ArrayList<l0>(world.objects)) {
                if (t == this || !t.isTarget()) {
                    continue;
                }
                for (int n = 0; n < t.mesh.boxes.size(); n++) {
                    float[] b = t.bounds(t.mesh.boxes.get(n), true);
                    // in space scaled by the radii the ellipsoid is a unit sphere
                    float[] e = {(pos.a + mv.a) / r[0], (pos.b + mv.b) / r[1], (pos.c + mv.c) / r[2]};
                    float[] d = new float[3];
                    float dist = 0;
                    for (int k = 0; k < 3; k++) {
                        d[k] = e[k] - Math.max(b[2 * k] / r[k], Math.min(b[2 * k + 1] / r[k], e[k]));
                        dist += d[k] * d[k];
                    }
                    if (dist >= 1) {
                        continue;
                    }
                    if (dist == 0) {
                        // centre inside the box: out through the nearest face
                        int f = 0;
                        for (int k = 1; k < 6; k++) {
                            if (Math.abs(e[k / 2] - b[k] / r[k / 2]) < Math.abs(e[f / 2] - b[f] / r[f / 2])) {
                                f = k;
                            }
                        }
                        d[f / 2] = f % 2 == 0 ? -1 : 1;
                    }
                    w0 nrm = new w0(d[0] / r[0], d[1] / r[1], d[2] / r[2]).b();
                    int ax = Math.abs(d[0]) >= Math.abs(d[1]) && Math.abs(d[0]) >= Math.abs(d[2]) ? 0 : Math.abs(d[1]) >= Math.abs(d[2]) ? 1 : 2;
                    int id = n * 6 + ax * 2 + (d[ax] > 0 ? 1 : 0);
                    float into = mv.dot(nrm);
                    if (into < 0) {
                        nrm.b(into);
                        mv.k(nrm);
                        changed = true;
                    }
                    if (!touched.contains(t)) {
                        touched.add(t);
                        w0 contact = new w0((e[0] - d[0]) * r[0], (e[1] - d[1]) * r[1], (e[2] - d[2]) * r[2]);
                        t.fire(new f_2(t, new l0[]{t}, new int[]{id}, contact));
                        fire(new f_2(this, new l0[]{t}, new int[]{id}, contact));
                    }
                }
            }
            if (!changed) {
                break;
            }
        }
        return mv;
    }

    private void fire(f_2 e) {
        for (i l : new ArrayList<i>(listeners)) {
            l.a(e);
        }
    }

    /** Distance along the ray to this object's nearest box, or -1. */
    float rayHit(w0 org, w0 dir) {
        float best = -1;
        float[] o = {org.a, org.b, org.c}, d = {dir.a, dir.b, dir.c};
        for (float[] box : mesh.boxes) {
            float[] b = bounds(box, true);
            float t0 = 0, t1 = Float.MAX_VALUE;
            for (int k = 0; k < 3 && t0 <= t1; k++) {
                if (d[k] == 0) {
                    if (o[k] < b[2 * k] || o[k] > b[2 * k + 1]) {
                        t0 = Float.MAX_VALUE;
                    }
                    continue;
                }
                float ta = (b[2 * k] - o[k]) / d[k], tb = (b[2 * k + 1] - o[k]) / d[k];
                t0 = Math.max(t0, Math.min(ta, tb));
                t1 = Math.min(t1, Math.max(ta, tb));
            }
            if (t0 <= t1 && (best < 0 || t0 < best)) {
                best = t0;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return name;
    }
}
