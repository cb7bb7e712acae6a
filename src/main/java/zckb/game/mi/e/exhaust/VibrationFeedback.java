/*
 * Vibrates the device for 100 ms whenever vibration is enabled and the car has hit a barrier or
 * another car. Each request runs on a small thread pool. The pending flag blocks new requests
 * until the current task has finished, so only one runs at a time.
 */
package zckb.game.mi.e.exhaust;

import android.content.Context;
import android.os.Vibrator;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import game.savedata.GameState;
import zckb.game.mi.drive.CollisionComponent;

public class VibrationFeedback{
    private Vibrator vibrator;
    private CollisionComponent car;
    /**
     * Volatile because the pool thread clears it while the game thread reads and sets it.
     */
    private volatile boolean pending;
    private Runnable vibrateTask;
    private ThreadPoolExecutor executor;

    public VibrationFeedback(CollisionComponent car, Context context) {
        super();
        this.car = car;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.pending = false;
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(3);
        // Two threads with a three-slot queue. Because of the pending gate, only one task is
        // submitted at a time.
        this.executor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, queue);
        this.vibrateTask = new Runnable() {
            public void run() {
                // Cancelling first ends any vibration still running, so each hit starts a fresh
                // 100 ms pulse.
                vibrator.cancel();
                vibrator.vibrate(100);
                pending = false;
            }
        };
    }

    private void vibrate() {
        // While a pulse is still queued or running, further hits in later frames are ignored.
        if (pending) {
            return;
        }
        pending = true;
        executor.execute(vibrateTask);
    }

    /**
     * After shutdown, the executor's default policy rejects any further execute call with an
     * exception.
     */
    public void shutdown() {
    	executor.shutdown();
    }
    
    public void update(long deltaTime) {
        if (GameState.vibrate) {
            if (car.barrierHit || car.otherHit) {
                vibrate();
            }
        }
    }
}
