/*
 * Plays a speed boost on the shared speed state. While effect.finished is set, it draws the "go"
 * texture over the full screen, saves the pre-boost speed once and raises the speed step by step
 * toward maxTan. When the SPEED buff ends, it switches to fading, which lowers the speed at the
 * same rate until it is back at the saved value. reset puts a saved value back at once.
 */
package zckb.game.mi.e.exhaust;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.loader.ResourceManager;

import engine.render.g1;
import engine.render.o;
import engine.render.x0;

import zckb.game.mi.buff.Buffer.BufferType;
import zckb.game.mi.drive.BuffComponent;
import zckb.game.mi.drive.EffectComponent;
import zckb.game.mi.screen.ScreenMetrics;
import game.view2d.game.GameMetrics;

public class SpeedBoostEffect {
    private BuffComponent buff;
    private EffectComponent effect;
    private float savedSpeed = 0f;
    private boolean fading;
    private x0 goSprite;
    /**
     * Static, so all instances share it. The first boost frame overwrites it with tan(fov + 4
     * degrees); a fov of 60 gives tan(64°), about 2.05.
     */
    private static float maxTan = 2.53f;

    public SpeedBoostEffect(ItemCallback entity) {
        this.effect = (EffectComponent) entity.getComponent(Component.Type.EFFECT);
        buff = (BuffComponent) entity.getComponent(Component.Type.BUFF);
        goSprite = ResourceManager.textures.getTexture("go");
    }
    
    public void reset() {
        // A savedSpeed of 0 means nothing is saved, so a real pre-boost speed of exactly 0 would
        // be indistinguishable and would be captured again.
        if (savedSpeed != 0) {
            GameGlobals.manager.getSpeedState().restore(savedSpeed);
        }
        effect.finished = false;
        fading = false;
        savedSpeed = 0f;
    }

    @SuppressWarnings("unused")
    public void update(g1 renderer, o spriteDrawer, long deltaTime) {
        // The switch to fading clears finished first, so the frame on which the buff ends neither
        // draws the sprite nor raises the speed.
        if (effect.finished && !buff.isActive(BufferType.SPEED)) {
            effect.finished = false;
            fading = true;
        }

        if (effect.finished) {
        	spriteDrawer.a(goSprite, 0, 0, 0, 0, 128, 64, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, 255, false);
            // 暂存加速前速度
            if (savedSpeed == 0f) {
                savedSpeed = GameGlobals.manager.getSpeedState().getValue();
                float fov = GameMetrics.getFov();
                maxTan = (float) Math.tan(Math.toRadians(fov + 4f));
            }
            if (GameGlobals.manager.getSpeedState().getValue() < maxTan) {
                // 逐步加速
                GameGlobals.manager.getSpeedState().increase(deltaTime * 0.1f / 50f);
            }
        }

        if (fading) {
            // 恢复加速前速度
            GameGlobals.manager.getSpeedState().decrease(deltaTime * 0.1f / 50f);
            // Restoring the exact saved value removes any undershoot left by the final decrease.
            if (GameGlobals.manager.getSpeedState().getValue() <= savedSpeed) {
                fading = false;
                GameGlobals.manager.getSpeedState().restore(savedSpeed);
                savedSpeed = 0f;
            }
        }
    }
}
