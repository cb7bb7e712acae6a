// Stands in for the 3D renderer library (not available): an object's mesh, kept as axis-aligned
// boxes {minX, maxX, minY, maxY, minZ, maxZ} in object space.
package engine.render;

import java.util.ArrayList;
import java.util.List;

import engine.render.core.Task;

public class Mesh {
    final List<float[]> boxes;
    private final List<Task> tasks = new ArrayList<Task>();

    Mesh(List<float[]> boxes) {
        this.boxes = boxes;
    }

    /** Bounding box: minX, maxX, minY, maxY, minZ, maxZ. */
    public float[] f() {
        float[] r = new float[6];
        for (int n = 0; n < boxes.size(); n++) {
            float[] b = boxes.get(n);
            for (int k = 0; k < 6; k++) {
                if (n == 0 || (k % 2 == 0 ? b[k] < r[k] : b[k] > r[k])) {
                    r[k] = b[k];
                }
            }
        }
        return r;
    }

    public void e() {
    }

    public int g() {
        return boxes.size() * 8;
    }

    public int h() {
        return boxes.size() * 12;
    }

    public int getTriangleCount() {
        return h();
    }

    public w0[] points() {
        w0[] p = new w0[g()];
        for (int n = 0; n < p.length; n++) {
            float[] b = boxes.get(n / 8);
            p[n] = new w0(b[n & 1], b[2 + (n >> 1 & 1)], b[4 + (n >> 2 & 1)]);
        }
        return p;
    }

    public void addTask(Task t, boolean keep) {
        t.mesh = this;
        tasks.add(t);
    }

    public void runTasks() {
        for (Task t : tasks) {
            t.run();
        }
    }

    public void rebuild() {
    }
}
