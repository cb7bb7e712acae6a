/*
 * Adds each time step to elapsed only after start has been called, and reports the time left
 * against a fixed budget; onRefresh stops the timer and zeroes it.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.lifecycle.LifecycleComponent;

/**
 * Race countdown of 40 seconds that only advances while running.
 */
public class CountdownTimer extends LifecycleComponent
{
    private boolean running;
    private long elapsed;

    public CountdownTimer(GameContext engine)
    {
        super(engine);
    }

    public void advance(long timeStepMs)
    {
        if (running)
        {
            elapsed += timeStepMs;
        }
    }

    public void extendBy(long timeMs)
    {
        // Subtracting from elapsed gives time back and can take it below zero, e.g. extendBy(5000)
        // at elapsed 0 leaves 45000 ms remaining.
        elapsed -= timeMs;
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();

        running = false;
        elapsed = 0;
    }

    public long remainingMillis()
    {
        long result = 40000 - elapsed;
        if (result <= 0)
        {
            return 0;
        }
        return result;
    }

    public void start()
    {
        running = true;
    }
}
