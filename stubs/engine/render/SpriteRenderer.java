// Stands in for the 3D renderer library (not available): GL back end of Sprite; draws nothing.
package engine.render;

import javax.microedition.khronos.opengles.GL10;

class SpriteRenderer {
    void init(GL10 gl, int w, int h) {
    }

    void resize(int w, int h) {
    }

    void update() {
    }

    void draw(u0 col) {
    }

    void drawTexture(x0 t, Sprite s, int x, int y, int xOff, int yOff, int rotation, int scaleX, boolean flipped,
            boolean tinted, int scaleY, int tx, int ty, int r, int g, int b) {
    }

    void removeEffect(SpriteEffect fx) {
    }

    void dispose() {
    }

    void flush() {
    }
}
