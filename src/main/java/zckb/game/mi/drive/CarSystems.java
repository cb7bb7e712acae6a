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
    private CarEffects engineSystem;

    private CarLights wheelSystem;

    private SpeedBoostEffect damageSystem;

    private SparkEffect suspensionSystem;

    // 仅普通赛模式下创建
    private ExplosionEffect nitroSystem;

    private VibrationFeedback steeringSystem;
    private CollisionComponent collision;

    /**
     * playerCar must hold a MODEL3D component, or getObject below throws a NullPointerException.
     */
    public CarSystems(RaceBase owner, GameContext engine) {
        super(engine);
        g1 renderer = getEngine().getRenderer();
        ItemCallback carData = owner.getConfig().playerCar;

        collision = (CollisionComponent) carData.getComponent(Component.Type.COLLISION);
        Model model3d = (Model) carData.getComponent(Component.Type.MODEL3D);
        l0 body = model3d.getObject();
        wheelSystem = new CarLights(renderer, body, collision);

        steeringSystem = new VibrationFeedback(collision,
                getEngine().getContext());

        suspensionSystem = new SparkEffect(renderer, collision);

        engineSystem = new CarEffects(renderer, carData);

        damageSystem = new SpeedBoostEffect(carData);

        // In other modes this stays null, so update and onRefresh check it first.
        if (owner.createMode() == RaceBase.RaceMode.NORMAL) {
            nitroSystem = new ExplosionEffect(carData, owner
                    .getConfig().npcCars);
        }
    }

    /**
     * damageSystem is not updated here. It needs the world and background, so it runs only through
     * updateWithWorld.
     */
    public void update(long deltaMs) {
        steeringSystem.update(deltaMs);
        wheelSystem.update(deltaMs);
        suspensionSystem.update(deltaMs);
        engineSystem.update(deltaMs);
        if (nitroSystem != null) {
            nitroSystem.update(deltaMs);
        }
    }

    public void updateWithWorld(g1 world,
            o background, long deltaMs) {
        damageSystem.update(world, background, deltaMs);
    }

    @Override
    public void clearEngine() {
        super.clearEngine();
        wheelSystem.draw();
        steeringSystem.shutdown();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        wheelSystem.hide();
        engineSystem.stop();
        damageSystem.reset();
        if (nitroSystem != null) {
            nitroSystem.stop();
        }
    }
}
