// Stands in for the 3D renderer library (not available): collision event.
package engine.render;

public class f_2 {
    private final l0 obj;
    private final l0[] targets;
    private final int[] ids;
    private final w0 contact;

    f_2(l0 obj, l0[] targets, int[] ids, w0 contact) {
        this.obj = obj;
        this.targets = targets;
        this.ids = ids;
        this.contact = contact;
    }

    /** First contact point. */
    public w0 a() {
        return new w0(contact);
    }

    /** The object whose listener gets the event. */
    public l0 b() {
        return obj;
    }

    public int[] c() {
        return ids;
    }

    public l0[] d() {
        return targets;
    }
}
