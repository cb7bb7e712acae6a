// Stands in for the 3D renderer library (not available): the asset source handed to it is not
// needed, as the stand-in loaders read the streams they are given.
package lib.render.core;

public class RenderEngine {
    public static void setAssetSource(Object source) {
    }
}
