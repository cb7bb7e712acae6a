/*
 * Plays an explosion for a main entity and a list of other entities, each with its own sprite
 * copied from the "baozha" template. Setting an entity's EffectComponent.active flag shows its
 * sprite. From then on, each update raises a progress value stored on the sprite. Once that value
 * exceeds 5.0, the flag is cleared, the sprite is hidden and the value is put back to 1.0.
 */
package zckb.game.mi.e.exhaust;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.loader.ResourceManager;

import engine.render.g1;
import engine.render.l0;

import zckb.game.mi.drive.EffectComponent;

public class ExplosionEffect {
    private l0[] sprites;
    private EffectComponent[] effects;
    private EffectComponent mainEffect;
    private l0 mainSprite;

    /**
     * Every sprite is added to the main entity's renderer. An empty entities array leaves only the
     * main blast.
     */
    public ExplosionEffect(ItemCallback mainEntity, ItemCallback[] entities) {
        mainEffect = (EffectComponent) mainEntity.getComponent(Component.Type.EFFECT);
        effects = new EffectComponent[entities.length];
        sprites = new l0[entities.length];

        g1 renderer = mainEntity.getOwner().getRenderer();
        for (int i = 0; i < effects.length; ++i) {
            effects[i] = (EffectComponent) entities[i].getComponent(Component.Type.EFFECT);
            // 加入渲染队列中
            sprites[i] = ResourceManager.objects.get("baozha").g();
            sprites[i].e(false);
            sprites[i].b("fire");
            sprites[i].c(false);
            sprites[i].b(300);
            renderer.a(sprites[i]);
        }

        // 加入渲染队列中
        mainSprite = ResourceManager.objects.get("baozha").g();
        mainSprite.e(false);
        mainSprite.b("fire");
        mainSprite.c(false);
        mainSprite.b(300);
        renderer.a(mainSprite);
    }

    private void updateBlast(l0 blast,EffectComponent effect, long deltaTime){
        // Progress is stored on the sprite itself, so no other field keeps it between frames.
        float progress = blast.v();
        if(progress > 5.0f){
            effect.active = false;
            blast.e(false);
            blast.d(1.0f);
        }
        else{
            // The increase scales with frame time, 0.4 per 33 units: a 66-unit frame adds 0.8.
            // Starting from 1.0, about ten 33-unit frames pass before progress exceeds 5.0.
            progress += deltaTime / 33.0f * 0.4f;
            blast.d(progress);
            Model model = (Model) effect.getComponent(Component.Type.MODEL3D);
            // Multiplies the scale just set by the car's own, rather than replacing it.
            blast.c(model.getScale());
        }
    }

    /**
     * Clears the flags and hides the sprites but leaves progress where it was. A later activation
     * therefore resumes from that value, unless the blast had already passed 5.0 and reset.
     */
    public void stop() {
        mainEffect.active = false;
        mainSprite.e(false);
        for (int i = 0; i < effects.length; ++i) {
            effects[i].active = false;
            sprites[i].e(false);
        }
    }

    public void update(long deltaTime) {
        // The sprite is shown on every active frame; hiding happens only inside updateBlast once
        // the blast finishes.
        if (mainEffect.active) {
            mainSprite.e(true);
            updateBlast(mainSprite,mainEffect, deltaTime);
        }

        for (int i = 0; i < effects.length; ++i) {
            if (effects[i].active) {
                sprites[i].e(true);
                updateBlast(sprites[i],effects[i], deltaTime);
            }
        }
    }
}
