// Stands in for the 3D renderer library (not available): texture manager, a name -> texture registry.
package engine.render;

import java.util.HashMap;
import java.util.Map;

public class z0 {
    private static final z0 instance = new z0();
    private final Map<String, x0> textures = new HashMap<String, x0>();

    public static z0 e() {
        return instance;
    }

    public static z0 getInstance() {
        return instance;
    }

    public void a(String name, x0 t) {
        if (textures.containsKey(name)) {
            throw new RuntimeException("texture already added: " + name);
        }
        textures.put(name, t);
    }

    public void b(String name, x0 t) {
        textures.put(name, t);
    }

    public boolean b(String name) {
        return textures.containsKey(name);
    }

    public x0 c(String name) {
        return textures.get(name);
    }

    public void a() {
        textures.clear();
    }

    public void a(o fb) {
    }

    public void preWarm(o fb) {
    }

    public void a(o fb, x0 t) {
    }

    /**
     * Always 0 in this stub, whereas the library reports the memory its loaded textures use.
     */
    public long getMemoryUsage() {
        return 0;
    }
}
