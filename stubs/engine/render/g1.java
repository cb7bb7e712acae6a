// Stands in for the 3D renderer library (not available): the world, a list of objects and a camera.
package engine.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class g1 {
    final List<l0> objects = new ArrayList<l0>();
    private e_2 camera = new e_2();

    public g1() {
    }

    public static void a(Thread t) {
    }

    public void a() {
        e();
    }

    public void a(int r, int g, int b) {
    }

    public void a(l0 obj) {
        if (!objects.contains(obj)) {
            objects.add(obj);
            obj.world = this;
        }
    }

    public void addBone(l0 obj) {
        a(obj);
    }

    public void a(l0[] objs) {
        for (l0 o : objs) {
            a(o);
        }
    }

    public void b(l0 obj) {
        if (objects.remove(obj)) {
            obj.world = null;
        }
    }

    public void removeBone(l0 obj) {
        b(obj);
    }

    public l0 b(String name) {
        for (l0 o : objects) {
            if (o.q().equals(name)) {
                return o;
            }
        }
        return null;
    }

    public Enumeration<l0> c() {
        return Collections.enumeration(new ArrayList<l0>(objects));
    }

    public int d() {
        return objects.size();
    }

    /** Removes all objects. */
    public void e() {
        for (l0 o : objects) {
            o.world = null;
        }
        objects.clear();
    }

    public void f() {
    }

    public void b(o fb) {
    }

    public void a(o fb) {
    }

    public void a(s0 line) {
    }

    public void b(s0 line) {
    }

    public void a(e_2 cam) {
        camera = cam;
    }

    public e_2 b() {
        return camera;
    }

    public e_2 getCamera() {
        return camera;
    }

    /** Ray pick against the collision targets: {distance, object}, or {1e12, null} on a miss. */
    public Object[] calcMinDistanceAndObject3D(w0 org, w0 dir, float max) {
        Object[] r = {1.0E12f, null};
        for (l0 o : objects) {
            float t = o.isTarget() ? o.rayHit(org, dir) : -1;
            if (t >= 0 && t <= max && t < (Float) r[0]) {
                r[0] = t;
                r[1] = o;
            }
        }
        return r;
    }
}
