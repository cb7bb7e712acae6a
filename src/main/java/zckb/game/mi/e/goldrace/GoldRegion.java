/*
 * Builds pooled pickups once, in the constructor: one coin row, 50 coins and 10 gems, each
 * registered with the renderer and the GoldCollector listener and given the shared transform.
 * generate lays out one wave in order: the row at a random side and depth, a random grid of coins
 * drawn from the pool, then possibly one gem as the bonus. translate moves that transform and a
 * running position together; reset calls reset on every coin and gem and clears the bonus; destroy
 * detaches all of it.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.context.EngineListener;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Logger;
import engine.render.l0;
import engine.render.w0;

import java.util.Random;

/**
 * Manages gold spawning: one line of coins, up to 50 coins on a grid and a
 * possible bonus item.
 */
public class GoldRegion implements EngineListener
{
    private GoldRow[] lines;
    private GoldCoin[] coins;
    private GoldCoin[] gems;
    private float width;
    private float length;
    private l0 transform;
    private GameContext engine;
    private GoldCollector listener;
    /**
     * Stays non-null from a successful spawn until reset, so spawnBonus rolls at most once between
     * resets.
     */
    private GoldCoin bonusItem = null;
    private Random random;
    private w0 position = new w0();

    // public settings
    private static int spawnChance;
    private int itemValue;

    public GoldRegion(GameContext engine, GoldCollector listener, float width, float length)
    {
        Logger.logInfo("create gold region, width: " + width);
        Logger.logInfo("create gold region, len: " + length);
        this.width = width;
        this.length = length;
        transform = l0.R();
        random = new Random();
        this.engine = engine;
        this.listener = listener;

        initLines();
        initCoins();
        initGems();
    }

    private void configureLine(int index, float offsetX, float offsetY, float offsetZ, int amount, int count,
            float interval)
    {
        // 生成金币
        lines[index].clearTranslation();
        lines[index].translate(offsetX, offsetY, offsetZ);
        lines[index].setCoinValue(amount);
        lines[index].clearRotation();
        lines[index].setScale(interval);
        lines[index].setVisible(count, true);
        Logger.logInfo("gold line gold pos: " + lines[index].getCoins()[0].getModel().x());
    }

    private void initGems()
    {
        gems = new GoldCoin[10];

        for (int i = 0; i < gems.length; i++)
        {
            gems[i] = GoldCoin.create(1f, 1000);
            gems[i].getModel().e(false);
            getEngine().getRenderer().a(gems[i].getModel());
            gems[i].getModel().a(1);
            gems[i].getModel().a(listener);
            gems[i].getModel().b(transform);
        }
    }

    private void initCoins()
    {
        coins = new GoldCoin[50];

        for (int i = 0; i < coins.length; i++)
        {
            coins[i] = GoldCoin.create(1f, 100);
            coins[i].getModel().e(false);
            getEngine().getRenderer().a(coins[i].getModel());
            coins[i].getModel().a(1);
            coins[i].getModel().a(listener);
            coins[i].getModel().b(transform);
        }
    }

    private void initLines()
    {
        lines = new GoldRow[1];

        for (int i = 0; i < lines.length; i++)
        {
            GoldRow row = new GoldRow(15, 1.0F, 80, 100);
            row.setVisible(false);
            row.addTo(getEngine().getRenderer());
            row.setListener(listener);
            row.setValue(1);
            lines[i] = row;
            lines[i].getGroup().b(transform);
        }
    }

    private void spawnBonus()
    {
        if (null != bonusItem)
        {
            return;
        }

        // nextInt(100) + 1 is 1 to 100 and the test is strict, so spawnChance 30 spawns on 1 to
        // 29, a 29% chance; spawnChance 0 or 1 never spawns.
        boolean willSpawn = (this.random.nextInt(100) + 1) < spawnChance;
        if (willSpawn)
        {
            // 生成奖励
            bonusItem = this.acquireGem();
            bonusItem.getModel().e(true);
            bonusItem.setScale(40);
            bonusItem.setValue(this.itemValue);
            bonusItem.getModel().a(0, 0, 0);
        }
    }

    private void generateLine()
    {
        int laneOffsetX = 50;
        Logger.logInfo("gen gold line 1");
        Logger.logInfo("gen gold line 2");

        // nextInt(1) always returns 0, so the multiplier is 1 and the row's x offset is exactly
        // -50 or 50.
        int sign = random.nextBoolean() ? -1 : 1;
        sign *= laneOffsetX;
        sign *= random.nextInt(1) + 1;

        // nextInt(3) gives 0, 1 or 2, so the row's depth is 0, length/4 or length/2; with length
        // 1200 that is 0, 300 or 600.
        float distance = (length / 4) * random.nextInt(3);
        configureLine(0, sign, 0, distance, 1000, 15, 7);
    }

    private void populateCoins()
    {
        int offsetX = 50;
        int offsetZ = 150;

        // Cells are 50 apart in x and 150 in z, inset from the edges; width 400 gives x = -150 to
        // 150 (7 columns) and length 1500 gives z = 0 to 1350 (10 rows).
        for (int z = 0; z < length; z += offsetZ)
        {
            for (int x = (int) (-width / 2 + offsetX); x < (width / 2) - 30; x += offsetX)
            {
                int chance = random.nextInt(100) + 1;
                // chance is 1 to 100, so a cell is filled on 1 to 49, 49% of the time, and the
                // same draw then sets the coin's size.
                if (chance < 50)
                {
                    GoldCoin coin = acquireCoin();
                    if (coin == null)
                    {
                        // An exhausted 50-coin pool ends the whole layout, leaving every later
                        // cell empty rather than skipping just this one.
                        return;
                    }
                    coin.getModel().e(true);
                    coin.setOffset(x, 0, z);

                    // chance / 7 is integer division done before the float conversion. chance 1 to
                    // 49 gives 0 to 7, which is raised to at least 4, so scale is 4 to 7 and value
                    // is 400 to 700. For example, chance 27 gives 3, then 4, then 400.
                    float scale = chance / 7;
                    if (scale < 4)
                    {
                        scale = 4;
                    }
                    coin.setScale(scale);
                    coin.setValue((int) (scale * 100));
                }
            }
        }
    }

    /**
     * Linear scan for the first gem whose model's B() is false; returns null when none qualifies,
     * as acquireCoin does for its 50 coins.
     */
    private GoldCoin acquireGem()
    {
        for (int i = 0; i < this.gems.length; i++)
        {

            if (!this.gems[i].getModel().B())
            {
                return this.gems[i];
            }
        }
        return null;
    }

    private GoldCoin acquireCoin()
    {
        for (int i = 0; i < this.coins.length; i++)
        {
            if (!this.coins[i].getModel().B())
            {
                return this.coins[i];
            }
        }
        return null;
    }

    // moves the region's root object and tracks its position
    public void translate(float x, float y, float z)
    {
        // position adds up every offset passed here, so it stays the sum of all translate calls
        // since construction.
        transform.a(x, y, z);
        position.b(position.a + x, position.b + y, position.c + z);
    }

    public void setSpawnChance(int chance)
    {
        spawnChance = chance;
    }

    public void setItemValue(int value)
    {
        this.itemValue = value;
    }

    public void destroy()
    {
        for (int i = 0; i < lines.length; i++)
        {
            lines[i].dispose(getEngine().getRenderer(), listener);
        }
        for (int i = 0; i < coins.length; i++)
        {
            coins[i].detach(getEngine().getRenderer(), listener);
        }
        for (int i = 0; i < gems.length; i++)
        {
            gems[i].detach(getEngine().getRenderer(), listener);
        }
        // release line transform
        transform = null;
    }

    public void generate()
    {
        generateLine();
        populateCoins();
        spawnBonus();
    }

    public GoldCoin getBonusItem()
    {
        return bonusItem;
    }

    @Override
    public void setContext(GameContext engine)
    {
        this.engine = engine;
    }

    public GameContext getEngine()
    {
        return engine;
    }

    public GoldRow getLine()
    {
        return lines[0];
    }

    public GoldCoin[] getCoins()
    {
        return coins;
    }

    public w0 getPosition()
    {
        return position;
    }

    /**
     * The coin row is left alone here; generateLine reconfigures it on the next generate. Clearing
     * bonusItem lets that generate roll for a gem again.
     */
    public void reset()
    {
        for (int i = 0; i < coins.length; i++)
        {
            coins[i].reset();
        }
        for (int i = 0; i < gems.length; i++)
        {
            gems[i].reset();
        }
        bonusItem = null;
    }
}
