// Stands in for the 3D renderer library (not available): another name of the collision listener.
package d.b.a;

public interface i extends engine.render.i {
}
