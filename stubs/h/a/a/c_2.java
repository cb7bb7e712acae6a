// Stands in for the 3D renderer library's skeletal add-on (not available): reads an animated group
// from the stand-in's box model format (see engine.render.g0), one member per object.
package h.a.a;

import java.io.IOException;
import java.io.InputStream;

import engine.render.g0;
import engine.render.l0;

public class c_2 {
    public static b_2 a(InputStream in) throws IOException, ClassNotFoundException {
        b_2 group = new b_2();
        for (l0 o : g0.a(in, null, 1f)) {
            a_2 member = new a_2(o);
            member.a(o.q());
            group.items.add(member);
        }
        return group;
    }
}
