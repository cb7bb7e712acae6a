// Stands in for the 3D renderer library (not available): logger.
package engine.render;

class Log2 {
    static void log(String msg, int level) {
        System.out.println(msg);
    }

    static void logException(Exception e, int level) {
        e.printStackTrace();
    }
}
