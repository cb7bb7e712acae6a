// Stands in for the 3D renderer library (not available): global settings.
package engine.render;

public class l {
    /** Far plane. */
    public static float m = 1000f;
}
