// Stands in for the 3D renderer library's skeletal add-on (not available): a group of animated objects.
package h.a.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import engine.render.l0;

public class b_2 implements Iterable<a_2> {
    final List<a_2> items = new ArrayList<a_2>();
    private final Root root = new Root();

    public a_2 get(int n) {
        return items.get(n);
    }

    public Root c() {
        return root;
    }

    @Override
    public Iterator<a_2> iterator() {
        return items.iterator();
    }

    /** The group's root, which the members hang on. */
    public static class Root {
        public void d(l0 child) {
        }
    }
}
