/*
 * Drives one car's exhaust trail from three of its entity components: the model's bone gives the
 * trail's reference, a collision flag stops the trail, and the effect's looping flag starts it.
 */
package zckb.game.mi.e.exhaust;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;

import engine.render.g1;
import engine.render.l0;

import zckb.game.mi.drive.CollisionComponent;
import zckb.game.mi.drive.EffectComponent;

/**
 * 
 * This class is to control effects of car.
 * 
 */
public class CarEffects{
    private EffectComponent effect;
    private l0 model;
    private CollisionComponent collision;
    private ExhaustTrail marks;

    /**
     * The entity must carry MODEL3D, COLLISION and EFFECT components of these exact classes, or
     * the casts or the getBone call fail here.
     */
    public CarEffects(g1 renderer, ItemCallback entity) {
        marks = new ExhaustTrail(renderer);
        Model shape = (Model) entity.getComponent(Component.Type.MODEL3D);
        this.model = shape.getBone();
        this.collision = (CollisionComponent) entity.getComponent(Component.Type.COLLISION);
        this.effect = (EffectComponent) entity.getComponent(Component.Type.EFFECT);
    }

    /**
     * Clears the start trigger as well, so a pending request does not restart the trail on the
     * next update.
     */
    public void stop() {
        marks.reset();
        effect.looping = false;
    }

    public void update(long deltaTime) {
        // looping works as a one-shot trigger. The trail starts once and the flag is cleared, so
        // it is not restarted every frame.
        if (effect.looping) {
            marks.start();
            effect.looping = false;
        }

        // Marks only advance while barrierHit is false; they are stopped while it is set.
        if (!collision.barrierHit) {
            marks.update(model, deltaTime);
        } else {
            marks.stop();
        }
    }
}
