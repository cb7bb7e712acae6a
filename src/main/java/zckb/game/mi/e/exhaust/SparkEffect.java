/*
 * Keeps a pool of three spark sprites cloned from the "car_spark" template. Each update first
 * refreshes the working vectors from the car's velocity and contact normal. It then hides sparks
 * whose timers ran out, and while barrierHit is set it starts at most one new spark in a free
 * slot, with a lifetime of 100. The orientation uses a half-pi angle whose sign follows the car's
 * grounded flag, with an extra fixed turn when mapIndex is 1.
 */
package zckb.game.mi.e.exhaust;

import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager;

import engine.render.g1;
import engine.render.j0;
import engine.render.l0;
import engine.render.w0;

import game.savedata.GameState;
import zckb.game.mi.drive.CollisionComponent;

public class SparkEffect {
    private j0 rotation = new j0();
    /**
     * Counts slots whose timer is above zero. A slot is free when its timer is at or below zero,
     * and createSparks starts every timer at -1.
     */
    private int activeCount = 0;
    private static final int MAX_COUNT = 3;
    private l0 template = null;
    private l0[] sparks = null;
    private int[] timers = null;
    private w0 sparkPos = new w0();
    private w0 direction = new w0();
    private CollisionComponent car = null;

	public SparkEffect(g1 renderer, CollisionComponent physics) {
        this.car = physics;
        createSparks(renderer);
    }

	/**
	 * 激活一枚空闲的火花精灵
	 */
	private void spawnSpark() {
        // 修改精灵变换
        // Sparks are only made while barrierHit is set.
        if (!car.barrierHit) {
            return;
        }

        // 如果达到粒子数量上限
        if (activeCount >= MAX_COUNT) {
            return;
        }
        // 查找一枚当前未播放的精灵粒子
        int i;
        // Takes the lowest-numbered free slot. The check after the loop covers the case where the
        // count and the timers disagree.
        for (i = 0; i < MAX_COUNT; ++i) {
            if (timers[i] <= 0) {
                break;
            }
        }
        if (i >= MAX_COUNT) {
            return;
        }
        ++activeCount;

        l0 spark = sparks[i];
        spark.e();

        // sparkPos and direction are refreshed from the car in update before spawnSpark runs, so
        // update is the only correct entry point.
        sparkPos.k(spark.x());
        spark.f(sparkPos);
        direction.a(rotation);

        float radian;
        if (car.grounded) {
            radian = (float) Math.PI / 2f;
        } else {
            radian = (float) -Math.PI / 2f;
        }
        rotation.b(radian);
        spark.c(rotation);
        if (GameState.mapIndex == 1) {
        	radian = 0.524646f;
        	spark.a(spark.D(), radian);
        }
        // With 33-unit frames, the timer goes 100, 67, 34, 1, -32, and the spark is hidden on the
        // fourth expiry pass.
        timers[i] = 100;
        // 显示精灵
        spark.e(true);
    }

    private void createSparks(g1 renderer) {
        l0 spark = null;
        // 创建原精灵
        spark = this.template = ResourceManager.objects.get("car_spark");
        Profiler.log(spark);
        spark.b(255);
        this.sparks = new l0[MAX_COUNT];
        this.timers = new int[MAX_COUNT];
        this.activeCount = 0;

        // 创建MAX_COUNT枚可重用精灵粒子
        for (int i = 0; i < MAX_COUNT; ++i) {
            spark = this.sparks[i] = template.g();
            renderer.a(spark);
            spark.e(false);
            spark.c(false);
            timers[i] = -1;
        }
    }

    private void expireSparks(long deltaTime) {
        l0 spark;
        // 更新活动精灵
        if (activeCount <= 0) {
            return;
        }
        for (int i = 0; i < MAX_COUNT; ++i) {
            if (timers[i] <= 0)
                continue;

            // A frame longer than the remaining time drives the timer below zero, which still
            // counts as free.
            timers[i] -= deltaTime;
            if (timers[i] <= 0) {
                spark = sparks[i];
                spark.e(false);
                --activeCount;
            }
        }
    }

    /**
     * Expiry runs before spawning, so a slot freed in this update can be reused in the same
     * update.
     */
    public void update(long deltaTime) {
        sparkPos.j(car.velocity);
        direction.j(car.contactNormal);
        // 隐藏到期的火花
        expireSparks(deltaTime);
        // 生成新的火花
        spawnSpark();
    }
}
