// Stands in for the 3D renderer library (not available): keeps the asset source handed to it.
package lib.render.core;

public class RenderEngine {
    static Object assetSource;

    public static void setAssetSource(Object source) {
        assetSource = source;
    }
}
