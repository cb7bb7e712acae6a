// Stands in for the 3D renderer library (not available): collision listener.
package engine.render;

public interface i {
    void a(f_2 event);

    /** Whether the listener reads polygon ids (they are always filled here). */
    boolean a0();
}
