/*
 * Watches the CountdownTimer on each active tick; at zero it pauses the game loop and queues the
 * time-up dialog on the input handler once per time-out. The dialogs are built there and shown
 * through GameGlobals.handler. Confirming starts the AddTime purchase, whose success sends 3700 to
 * the RaceEvents listener and resumes play. Declining leads to the double-prize dialog, where a
 * purchase raises GoldRaceMode.goldMultiplier before finishing and declining finishes directly.
 * finishRace reports the stage to analytics, sets the race to FINISH and shows the result.
 */
package zckb.game.mi.e.goldrace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.lifecycle.LifecycleComponent;

import zckb.game.mi.control.GameActions;
import zckb.game.mi.control.ItemActions;
import zckb.game.mi.drive.PrizeComponent;
import zckb.game.mi.drive.RaceBase;
import zckb.game.mi.main.RaceActivity;
import zckb.game.payment.PayCallback;
import zckb.game.payment.PayManager;
import zckb.game.mi.analytics.AnalyticsManager;

/**
 * When the countdown runs out, pauses the race and offers the add-time and
 * double-prize purchases before finishing.
 */
public class TimeExtensionPrompt extends LifecycleComponent
{
    private RaceEvents resultListener;
    private CountdownTimer timer;
    private RaceBase race;
    /**
     * Set only if the race is ready at construction; finishRace reports it once and then nulls it,
     * so later finishes report only raceTitle.
     */
    private String firstLabel = null;
    private String raceTitle;
    /**
     * Latches the time-out so tick queues the dialog once while the timer stays at zero; only a
     * successful AddTime purchase clears it.
     */
    private boolean offerShown = false;

    public TimeExtensionPrompt(RaceBase race, CountdownTimer timer, RaceEvents resultListener)
    {
        super(race.getEngine());
        this.resultListener = resultListener;
        this.timer = timer;
        this.race = race;
        this.raceTitle = RaceBase.totalTimeText();
        if (race.isReady())
        {
            firstLabel = "第一次" + this.raceTitle;
        }

    }

    private void offerAddTime()
    {
        PayManager.getInstance().payOnline("AddTime", new PayCallback()
        {

            @Override
            public void onSuccess()
            {
                // Clearing the latch before extending lets a later time-out prompt again.
                offerShown = false;
                applyTimeExtension();
            }
        });
    }

    private void offerDoublePrize()
    {
        PayManager.getInstance().payOnline("DoublePrize", new PayCallback()
        {
            @Override
            public void onSuccess()
            {
                // Static, so the raised multiplier is seen by every reader of
                // GoldRaceMode.goldMultiplier; the finish is then queued on the input handler
                // rather than run inside the payment callback.
                GoldRaceMode.goldMultiplier++;
                queueFinish();
            }
        });

    }

    private void applyTimeExtension()
    {
        resultListener.onEvent(3700, null);
        ItemActions.resume();
    }

    private void finishRace()
    {
        if (null != firstLabel)
        {
            AnalyticsManager.stageReporter.reportComplete(firstLabel);
        }

        AnalyticsManager.stageReporter.reportComplete(this.raceTitle);
        firstLabel = null;

        race.setState(RaceBase.RaceState.FINISH);
        GameActions.showResult();
    }

    private void queueFinish()
    {
        getEngine().getInputHandler().queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                finishRace();
            }
        });
    }

    private void showDoublePrizeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(RaceActivity.instance);
        PrizeComponent prize = (PrizeComponent) race.getPlayerCar().getComponent(Component.Type.PRIZE);
        builder
                .setMessage("当前所得金币" + prize.awardedGold + "，购买翻倍道具，即可翻倍，价值" + prize.awardedGold *
                                            (GoldRaceMode.goldMultiplier + 1) + "，机不可失，是否立刻翻倍?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                offerDoublePrize();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                // This runnable itself calls queueFinish, so finishRace runs only after two trips
                // through the input handler's queue.
                getEngine().getInputHandler().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        queueFinish();
                    }
                });
            }
        });

        // The builder is filled wherever this method runs, but the dialog is created and shown on
        // GameGlobals.handler; being non-cancelable, it closes only through its buttons.
        GameGlobals.handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void showTimeUpDialog()
    {
        Profiler.log(RaceActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(RaceActivity.instance);
        builder.setMessage("比赛时间到，购买加时道具便可继续比赛，更可获得价值数百万的巨额金币！是否继续？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                offerAddTime();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                // Turning down extra time moves on to the double-prize offer instead of finishing.
                getEngine().getInputHandler().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showDoublePrizeDialog();
                    }
                });
            }
        });

        GameGlobals.handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public void tick(long timeStepMs)
    {
        if (!this.isActive())
        {
            return;
        }

        if (timer.remainingMillis() <= 0)
        {
            // pause is called on every tick while time is at zero, but the dialog is queued only
            // on the first.
            getEngine().getGameLoop().pause();
            if (!offerShown)
            {
                getEngine().getInputHandler().queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showTimeUpDialog();
                    }
                });
            }
            offerShown = true;
        }
    }

    @Override
    public void clearEngine()
    {
        super.clearEngine();
        race = null;
        timer = null;
        resultListener = null;
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        // Refresh re-activates the component, so tick checks the timer again.
        this.activate();
    }
}
