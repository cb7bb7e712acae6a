// Stands in for the 3D renderer library (not available): polygon data of an object's box mesh.
// Polygon id = box index * 6 + face (0 -x, 1 +x, 2 -y, 3 +y, 4 -z, 5 +z).
package engine.render;

public class PolygonManager {
    PolygonManager(l0 obj) {
    }

    /** World-space normal of the polygon's face. */
    public w0 b(int id) {
        int f = id % 6;
        float s = f % 2 == 0 ? -1 : 1;
        return new w0(f / 2 == 0 ? s : 0, f / 2 == 1 ? s : 0, f / 2 == 2 ? s : 0);
    }
}
