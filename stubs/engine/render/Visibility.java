// Stands in for the 3D renderer library (not available): a list a Sprite is registered with.
package engine.render;

class Visibility {
    boolean disposed;

    void removeSprite(Sprite s) {
    }
}
