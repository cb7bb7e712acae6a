/*
 * Turns collisions with barrier models into contact data on the player's CollisionComponent. It
 * implements i so that it can register itself with a(this) on each model from config.getBarriers.
 * On "sea" maps it also installs a MoveSystem listener that calls e(true) on the first barrier
 * before each move and e(false) after it. The callback a(f_2) copies a point and a direction into
 * collisionData and sets both hit flags. clearEngine removes the listener and unregisters from
 * each barrier.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.lifecycle.LifecycleComponent;
import com.belletra.f3d.component.Component;

import engine.render.f_2;
import engine.render.i;
import engine.render.l0;
import engine.render.w0;

import zckb.game.mi.config.DebugConfig;

/**
 * 处理车的碰撞反馈。
 */
public class CollisionCar extends LifecycleComponent implements i {
    private CollisionComponent collisionData;
    private MoveSystem moveSystem;

    public CollisionCar(RaceBase owner, MoveSystem moveSystem) {
        super(owner.getEngine());
        this.moveSystem = moveSystem;
        // config must be set before registerBarriers, which reads it; the field is declared below
        // the constructor.
        this.config = owner.getConfig();
        collisionData = (CollisionComponent) owner.getConfig().playerCar
                .getComponent(Component.Type.COLLISION);

        registerBarriers();
    }

    private RaceLoader config;

    /**
     * Registers this object on every model from getBarriers. clearEngine unregisters from a
     * second getBarriers call.
     */
    private void registerBarriers() {
        final l0[] bones = config.getBarriers();
        for (int i = 0; i < bones.length; i++) {
            // Each barrier model receives this same object through a(this).
            bones[i].a(this);
        }

        // "sea" 场景下，随控制器的进入和离开切换第一个模型的状态
        if (config.info.type.equals("sea")) {
            // The listener uses bones[0], so a "sea" map needs at least one barrier; bones is
            // final so the listener can capture it.
            moveSystem.setMoveListener(new MoveSystem.MoveListener() {
                @Override
                public void onBeforeMove() {
                    bones[0].e(true);
                }

                @Override
                public void onAfterMove() {
                    // While the debug collision lock is on, the first barrier keeps e(true) after
                    // each move.
                    if (!DebugConfig.isCollisionLocked()) {
                        bones[0].e(false);
                    }
                }
            });
        }
    }

    @Override
    public boolean a0() {
        // Returns true for every call.
        return true;
    }

    @Override
    public void a(f_2 result) {
        // 取第一个碰撞目标上第一个碰撞多边形的点
        int[] points = result.c();
        // The point is u().b(points[0]) taken from the first element of result.d().
        w0 point = result.d()[0].u().b(points[0]);
        w0 dir = result.a();

        // 获取保存的车的碰撞数据并更新它
        collisionData.contactNormal.j(point);
        collisionData.velocity.j(dir);
        collisionData.hasContact = true;
        collisionData.barrierHit = true;
    }

    @Override
    public void clearEngine() {
        super.clearEngine();
        // The listener is removed first, so no e() toggles happen after teardown.
        moveSystem.setMoveListener(null);
        // Calls getBarriers a second time; unregistering matches only if it returns the same
        // models as at registration.
        final l0[] bones = config.getBarriers();
        for (int i = 0; i < bones.length; i++) {
            bones[i].b(this);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
