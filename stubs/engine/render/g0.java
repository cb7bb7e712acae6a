// Stands in for the 3D renderer library (not available): model loader. Reads this stand-in's own
// plain text format: "o <name>" starts an object, "b minX maxX minY maxY minZ maxZ" adds a box to
// it, "#" starts a comment.
package engine.render;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class g0 {
    /** One object made of all boxes in the file. */
    public static l0 a(InputStream in) {
        List<float[]> all = new ArrayList<float[]>();
        for (l0 o : a(in, null, 1f)) {
            all.addAll(o.mesh.boxes);
        }
        return new l0(all);
    }

    /** One object per "o" line, boxes scaled. */
    public static l0[] a(InputStream in, InputStream materials, float scale) {
        List<l0> objs = new ArrayList<l0>();
        List<String> names = new ArrayList<String>();
        List<float[]> boxes = null;
        List<List<float[]>> all = new ArrayList<List<float[]>>();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                String[] t = line.trim().split("\\s+");
                if (t[0].equals("o")) {
                    names.add(t.length > 1 ? t[1] : "object");
                    all.add(boxes = new ArrayList<float[]>());
                } else if (t[0].equals("b")) {
                    if (boxes == null) {
                        names.add("object");
                        all.add(boxes = new ArrayList<float[]>());
                    }
                    float[] b = new float[6];
                    for (int k = 0; k < 6; k++) {
                        b[k] = Float.parseFloat(t[k + 1]) * scale;
                    }
                    boxes.add(b);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (all.isEmpty()) {
            names.add("object");
            all.add(new ArrayList<float[]>());
        }
        for (int n = 0; n < all.size(); n++) {
            l0 o = new l0(all.get(n));
            o.a(names.get(n));
            objs.add(o);
        }
        return objs.toArray(new l0[0]);
    }
}
