package engine.render;

import java.io.Serializable;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sprite The sprite is the rendereable object.
 */
public class Sprite implements Serializable {

    //Source of sprite ids.
    private static long nextId = 0;

    /**
     * Transient fields come back as null, false or zero after deserialization, which is why
     * pruneHidden rebuilds visList and removeAllEffects rebuilds effects.
     */
    transient boolean disposed = false;
    static int initState = 0;
    //Reference which manages our sprite data.
    transient SpriteRenderer render = null;
    //Sprite dimensions.
    int width = 0;
    int height = 0;
    //Current update count.
    transient long updateCount = 0;
    //Visibility lists this sprite is registered with.
    private transient ArrayList<Visibility> visList = new ArrayList<Visibility>(2);
    float halfWidth, halfHeight;
    //List of sprite effecters for the sprite.
    private transient ArrayList<SpriteEffect> effects = new ArrayList<SpriteEffect>(1);
    //Our assigned texture.
    transient x0 texture = null;
    /**
     * nextId is static and not serialized, so numbering restarts at zero in each process.
     */
    private Long id = null;

    int layer = -1, group = -1;

    /**
     * Sprite Constructs a sprite of a given dimension without a GL context.
     *
     * @param width int
     * @param height int
     */
    public Sprite(int width, int height) {
        this(null, width, height);
    }

    public Sprite(GL10 gl, int width, int height) {
        new u0();
        // Takes the current counter, then advances it; the first sprite gets 0.
        id = Sprite.nextId;
        Sprite.nextId++;
        this.width = width;
        this.height = height;
        // Float division keeps odd sizes exact: width 5 gives 2.5.
        halfWidth = this.width / 2f;
        halfHeight = this.height / 2f;

        // If renderer init throws, the exception is logged and construction still completes with
        // render set.
        try {
            initState = 0;
            render = new SpriteRenderer();
            render.init(gl, this.width, this.height);
        } catch (Exception ex) {
            Log2.logException(ex, 0);
        }

        // initState is static, so it reflects the last sprite built: 1 with a GL context, 2
        // without, whatever init did.
        if (gl != null) {
            initState = 1;
        } else {
            initState = 2;
        }
    }

    /**
     * pruneHidden Remove any entries in the Vis list that have been disposed.
     */
    private void pruneHidden() {
        //ENsure it's init
        if (this.visList == null) {
            // Rebuilt when null, which happens after deserialization.
            this.visList = new ArrayList<Visibility>(2);
        }
        //Create a list of anything thats been disposed
        ArrayList<Visibility> disp = null;
        // Disposed entries are gathered first and removed afterwards, so the list is not changed
        // while it is being indexed.
        for (int c = 0; c < visList.size(); c++) {
            Visibility vis = visList.get(c);
            if (vis.disposed) { //Disposed. Bang it onto a delist
                //Init if need be.
                if (disp == null) {
                    disp = new ArrayList<Visibility>();
                }
                //Add it to the purge list
                disp.add(vis);
            }
        }
        //Purge loop
        if (disp != null) {
            for (int c = 0; c < disp.size(); c++) {
                Visibility vis = disp.get(c);
                //Remove it...
                visList.remove(vis);
            }
        }
    }

    /**
     * tick Updates the tick count. Called on an update() call.
     */
    private void tick() {
        if (!disposed) {
            updateCount++;
        }
    }

    /**
     * draw Main render call, draws the sprite without a tint.
     */
    public void draw() {
        draw(null);
    }

    /**
     * setSize Changes the px size of the current sprite. Basically a resize.
     *
     * @param width int
     * @param height int
     */
    public void setSize(int width, int height) {
        // An unchanged size returns early and skips the renderer resize.
        if (height == this.height && width == this.width) {
            return;
        }


        // Without a renderer the stored size stays as it was.
        if (render != null) {
            render.resize(width, height);
            this.width = width;
            this.height = height;
            halfWidth = this.width / 2f;
            halfHeight = this.height / 2f;
        }
    }

    /**
     * unregisterVisibility Used to remove the sprite from any/all renderers.
     */
    private void unregisterVisibility() {

        try {
            // A failure in one removeSprite abandons the remaining entries and is logged at level
            // 1.
            for (int c = 0; c < visList.size(); c++) {
                //Get link to visibilty
                Visibility vis = visList.get(c);
                //Remove me from it
                vis.removeSprite(this);
            }
        } catch (Exception ex) {
            Log2.log("Couldn't unregister visibility list!", 1);
        }
    }

    /**
     * update Main update refresh.
     */
    public void update() {
        tick();
        render.update();
    }

    /**
     * registerVisibility Adds a renderer/grid/visibility to this sprites links.
     *
     * @param vis Visibility
     */
    final void registerVisibility(Visibility vis) {
        // Disposed entries are dropped on every registration; a Visibility already in the list is
        // not added twice.
        this.pruneHidden();
        if (!visList.contains(vis)) {
            visList.add(vis);
        }
    }

    /**
     * draw Draws the sprite with an optional colourising filter.
     *
     * @param col u0
     */
    public void draw(u0 col) {
        render.draw(col);
    }

    /**
     * drawTexture Draws the sprite with the given texture, untinted.
     */
    public void drawTexture(x0 texturer, int x, int y, int xOff, int yOff, int rotation, int scaleX, int scaleY, int translateX, int translateY, boolean flipped) {
        drawTexture(texturer, x, y, xOff, yOff, rotation, scaleX, scaleY, translateX, translateY, flipped, null);
    }

    public void drawTexture(x0 texturer, int x, int y, int xOff, int yOff, int rotation, int scaleX, int scaleY, int translateX, int translateY, boolean flipped, u0 color) {
        int red = 255;
        int green = 255;
        int blue = 255;

        if (color != null) {
            red = color.getRed();
            green = color.getGreen();
            blue = color.getBlue();
        }

        // The tint flag is color != null; untinted draws pass 255 for each channel. The order here
        // is scaleX, flipped, tint flag, scaleY.
        render.drawTexture(texturer, this, x, y, xOff, yOff, rotation, scaleX, flipped, color != null, scaleY, translateX, translateY, red, green, blue);
    }

    /**
     * removeEffect Removes a transient sprite effect from the effect list and
     * passes it to the renderer.
     *
     * @param fx SpriteEffect
     */
    public void removeEffect(SpriteEffect fx) {
        //Purge it from list
        effects.remove(fx);
        render.removeEffect(fx);
    }

    public void dispose() {
        // Runs prune, unregister and effect removal while render is still set; afterwards render
        // is null, so update, draw and flush must not be called.
        this.pruneHidden();
        this.unregisterVisibility();
        this.removeAllEffects();
        //Zap the render
        if (render != null) {
            render.dispose();
            render = null;
        }
    }

    public void flush() {
        render.flush();
    }

    public Long getId() {
        return id;
    }

    @Override
    protected void finalize() {
        // Only detaches from visibility lists; the renderer is not disposed here.
        this.pruneHidden();
        this.unregisterVisibility();
    }

    public int getHeight() {
        return (height);
    }

    /**
     * getWidth
     *
     * @return int
     */
    public int getWidth() {
        return (width);
    }

    /**
     * removeAllEffects
     */
    public void removeAllEffects() {
        // Rebuilt when null, which happens after deserialization, as pruneHidden does for visList.
        if (this.effects == null) {
            this.effects = new ArrayList<SpriteEffect>(1);
        }
        //Loop and remove all fx, from the end so removal does not shift the ones still to come.
        for (int c = effects.size() - 1; c >= 0; c--) {
            //Get fX
            SpriteEffect fx = effects.get(c);
            //Buhbye
            this.removeEffect(fx);
        }
    }
}
