// Stands in for the 3D renderer library (not available): a job run over a mesh's points.
package engine.render.core;

import engine.render.Mesh;
import engine.render.w0;

public abstract class Task {
    public Mesh mesh;

    public abstract void run();

    protected w0[] getSourcePoints() {
        return mesh.points();
    }
}
