// Stands in for the 3D renderer library (not available): render hook of an object; never called here.
package engine.render;

public interface z {
    boolean a();

    void a(u shader);

    void a(float transparency);

    void a(int pass);

    void b(int pass);

    void b();

    void a(l0 obj);
}
