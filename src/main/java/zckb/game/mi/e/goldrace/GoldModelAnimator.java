/*
 * Keeps six two-tile sets from the RoadScene config cycling under the player car. The constructor
 * registers every tile with the renderer. Each tick compares the car model's position with the
 * road tile at index 1 and, once that value drops under a third of roadLength, flips all six pairs
 * together so they stay in step. flip passes twice roadLength to the front tile's a call and swaps
 * the pair. onRefresh restores each pair, passing one roadLength to the second tile.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.lifecycle.LifecycleComponent;

import engine.render.l0;

/**
 * Attaches and recycles the pairs of scrolling background tiles (grass/road/trees/etc).
 */
public class GoldModelAnimator extends LifecycleComponent
{
    private RoadScene config;
    private Model model3d;

    public GoldModelAnimator(GoldRaceMode race)
    {
        super(race.getEngine());
        config = race.getConfig();
        model3d = (Model) config.playerCar.getComponent(Component.Type.MODEL3D);
        attachAll();
    }

    private void attach(l0[] pair)
    {
        getEngine().getRenderer().a(pair[0]);
        getEngine().getRenderer().a(pair[1]);
    }

    private void flip(l0[] pair)
    {
        // Twice roadLength matches resetPair, which gives the second tile a single roadLength;
        // after the swap, index 1 is again the tile that animate measures against.
        pair[0].a(0, 0, config.roadLength * 2);
        l0 temp = pair[0];
        pair[0] = pair[1];
        pair[1] = temp;
    }

    private void resetPair(l0[] pair)
    {
        pair[0].f();
        pair[1].f();
        pair[1].a(0, 0, config.roadLength);
    }

    private void attachAll()
    {
        attach(config.seaPieces);
        attach(config.bar1Pieces);
        attach(config.roadPieces);
        attach(config.lightPieces);
        attach(config.bar2Pieces);
        attach(config.bridgePieces);
    }

    private void animate()
    {
        // recycle the tiles once the model comes within a third of the road length of the far road tile
        float roadPos = model3d.getPosition().f(config.roadPieces[1].x());
        // With roadLength 300, for example, flipping happens whenever the measured value is below
        // 100.
        if (roadPos < config.roadLength / 3)
        {
            flip(config.roadPieces);
            flip(config.seaPieces);
            flip(config.bar1Pieces);
            flip(config.bar2Pieces);
            flip(config.bridgePieces);
            flip(config.lightPieces);
        }
    }

    public void tick(long timeStepMs)
    {
        animate();
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        resetPair(config.roadPieces);
        resetPair(config.seaPieces);
        resetPair(config.bar1Pieces);
        resetPair(config.lightPieces);
        resetPair(config.bar2Pieces);
        resetPair(config.bridgePieces);
    }

}
