/*
 * On each active tick, sends the countdown's remaining time to GameActions at most once per
 * wall-clock second, and posts the player car's awardedGold to the HUD whenever it differs from
 * the last value posted. onRefresh zeroes both trackers, so the next time push happens at once.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.lifecycle.LifecycleComponent;

import zckb.game.mi.control.GameActions;
import zckb.game.mi.drive.PrizeComponent;
import game.view2d.game.GameViewManager;

/**
 * Pushes the remaining time (at most once per second) and prize changes to the HUD.
 */
public class PrizeUpdater extends LifecycleComponent
{
    private long lastShown;
    private long lastUpdate = 0;
    private CountdownTimer timer;
    private PrizeComponent prize;

    public PrizeUpdater(GoldRaceMode race, CountdownTimer timer)
    {
        super(race.getEngine());
        this.timer = timer;
        this.prize = (PrizeComponent) race.getConfig().playerCar.getComponent(Component.Type.PRIZE);
    }

    private void pushTimeToHud()
    {
        GameActions.setTime(timer.remainingMillis());
    }

    private void refreshPrize()
    {
        // The HUD is posted to only when awardedGold changes. Because refresh sets lastShown to 0,
        // an award of 0 is not posted.
        if (this.lastShown == prize.awardedGold)
        {
            return;
        }

        this.lastShown = prize.awardedGold;
        // ui 更新奖励 文字
        GameGlobals.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Profiler.logFlag(lastShown >= 0);
                if (PrizeUpdater.this.lastShown < 0)
                {
                    return;
                }
                GameViewManager.getInstance().setGoldAward(PrizeUpdater.this.lastShown);
            }
        });
    }

    private void throttleUpdate()
    {
        // lastUpdate 0 makes the first tick after a refresh push straight away; after that, a push
        // needs more than 1000 ms of wall-clock time, e.g. a push at t, then the next at t+1001 or
        // later.
        if (lastUpdate == 0 || System.currentTimeMillis() - lastUpdate > 1000)
        {
            lastUpdate = System.currentTimeMillis();
            pushTimeToHud();
        }
    }

    public void tick(long timeStepMs)
    {
        if (!this.isActive())
        {
            return;
        }
        throttleUpdate();

        refreshPrize();
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        this.lastShown = 0;
        lastUpdate = 0;
    }
}
