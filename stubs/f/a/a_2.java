// Stands in for the 3D renderer library (not available): debug checks; do nothing.
package f.a;

public class a_2 {
    public static void a(Object o) {
    }

    public static void a(boolean b) {
    }
}
