// Stands in for the 3D renderer library (not available): shader type.
package engine.render;

public class u {
}
