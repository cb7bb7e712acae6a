/*
 * Groups the player car's effect systems, all built from the owner's config.playerCar: lights,
 * vibration, sparks, car effects, speed boost, and explosions in NORMAL race mode only. update
 * advances every system except the speed boost, which advances only in updateWithWorld because it
 * needs the world and the background. clearEngine detaches the lights and shuts down vibration,
 * and onRefresh stops or resets the visual effects for a new run.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.lifecycle.LifecycleComponent;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;

import engine.render.g1;
import engine.render.l0;
import engine.render.o;

import zckb.game.mi.e.exhaust.CarEffects;
import zckb.game.mi.e.exhaust.CarLights;
import zckb.game.mi.e.exhaust.ExplosionEffect;
import zckb.game.mi.e.exhaust.SparkEffect;
import zckb.game.mi.e.exhaust.SpeedBoostEffect;
import zckb.game.mi.e.exhaust.VibrationFeedback;

/**
 * 汽车系统。
 */
public class CarSystems extends LifecycleComponent {
    private CarEffects carEffects;

    private CarLights lights;

    private SpeedBoostEffect speedBoost;

    private SparkEffect sparks;

    // 仅普通赛模式下创建
    private ExplosionEffect explosions;

    private VibrationFeedback vibration;
    private CollisionComponent collision;

    /**
     * playerCar must hold a MODEL3D component, or getObject below throws a NullPointerException.
     */
    public CarSystems(RaceBase owner, GameContext engine) {
        super(engine);
        g1 renderer = getEngine().getRenderer();
        // Every system below works on this one player entity.
        ItemCallback carData = owner.getConfig().playerCar;

        // One collision component is shared by the lights, vibration and sparks.
        collision = (CollisionComponent) carData.getComponent(Component.Type.COLLISION);
        Model model3d = (Model) carData.getComponent(Component.Type.MODEL3D);
        l0 body = model3d.getObject();
        lights = new CarLights(renderer, body, collision);

        vibration = new VibrationFeedback(collision,
                getEngine().getContext());

        sparks = new SparkEffect(renderer, collision);

        carEffects = new CarEffects(renderer, carData);

        speedBoost = new SpeedBoostEffect(carData);

        // Explosions also receive the NPC cars. In other modes the field stays null, and each
        // later use checks for that.
        if (owner.createMode() == RaceBase.RaceMode.NORMAL) {
            explosions = new ExplosionEffect(carData, owner
                    .getConfig().npcCars);
        }
    }

    /**
     * speedBoost is not updated here. It needs the world and background, so it runs only through
     * updateWithWorld.
     */
    public void update(long deltaMs) {
        vibration.update(deltaMs);
        lights.update(deltaMs);
        sparks.update(deltaMs);
        carEffects.update(deltaMs);
        if (explosions != null) {
            explosions.update(deltaMs);
        }
    }

    public void updateWithWorld(g1 world,
            o background, long deltaMs) {
        speedBoost.update(world, background, deltaMs);
    }

    @Override
    public void clearEngine() {
        super.clearEngine();
        // Only the lights and vibration hold resources that need releasing here; the other systems
        // are only reset in onRefresh.
        lights.detach();
        vibration.shutdown();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Vibration and sparks are not reset on refresh.
        lights.hide();
        carEffects.stop();
        speedBoost.reset();
        if (explosions != null) {
            explosions.stop();
        }
    }
}
