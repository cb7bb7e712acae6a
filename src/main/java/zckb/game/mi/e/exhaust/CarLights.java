/*
 * Runs a four-sprite light flash on a car when a collision flag is set. The sprites are looked up
 * by car index, attached to the parent bone and start hidden. A flash moves IDLE to FLASH for 100
 * time units, then to FLASHING with the larger second-stage values for 400, then back to IDLE with
 * the sprites hidden. update advances the timer before checking for a new flash.
 */
package zckb.game.mi.e.exhaust;

import com.belletra.f3d.debug.DebugLog;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager;

import engine.render.g1;
import engine.render.l0;
import engine.render.w0;

import game.savedata.GameState;
import zckb.game.mi.drive.CollisionComponent;

/**
 * 
 * the class for creating particles for car's lights
 * 
 */
public class CarLights {
    /**
     * The three states cycle in the order IDLE, FLASH, FLASHING, IDLE; only IDLE lets a new flash
     * begin.
     */
    private static final int IDLE = 0;
    private static final int FLASH = 1;
    private static final int FLASHING = 2;
    private l0[] lights = null;
    private l0 parent;
    private int state = IDLE;
    private int timer = 0;
    private CollisionComponent car;

    public CarLights(g1 renderer, l0 parentBone, CollisionComponent physics) {
        this.parent = parentBone;
        this.car = physics;
        createLights(renderer);
    }

    private void createLights(g1 renderer) {
        int count = 4;
        l0 light = null;
        this.lights = new l0[count];
        for (int i = 0; i < count; ++i) {
            // For carIndex 0, the four names run from "car_1_light_1" to "car_1_light_4".
            String name = "car_" + (GameState.carIndex + 1) + "_light_" + (i + 1);
            light = this.lights[i] = ResourceManager.objects.get(name);
            Profiler.log(light);
            w0 shift = parent.s();
            light.b(255);
            light.f(shift);
            light.c(1.5f);
            // 不立即显示
            light.e(false);
            light.b(parent);
            light.c(false);
            renderer.a(light);
            DebugLog.log("light", "light" + i + " pos: " + light.x());
        }
    }

    private void updateState(long deltaTime) {
        // Any leftover below zero is discarded. With 33-unit frames, the timer goes 100, 67, 34,
        // 1, -32, and FLASHING then starts with a fresh 400.
        if (state == FLASH) {
            // 判断光斑生存期
            timer -= deltaTime;
            if (timer <= 0) {
                state = FLASHING;
                timer = 400;
                // 第二状态开始，光斑放大并略透明
                for (int i = 0; i < lights.length; ++i) {
                    lights[i].d(2.5f);
                    lights[i].b(200);
                }
            }
        } else if (state == FLASHING) {
            // 判断光斑生存期
            timer -= deltaTime;
            if (timer <= 0) {
                state = IDLE;
                // 光斑完全消失
                for (int i = 0; i < lights.length; ++i) {
                    lights[i].e(false);
                    lights[i].d(1.5f);
                }
            }
        }
    }

    /**
     * The IDLE guard does not stop a held collision flag from retriggering. update advances the
     * state first, so the same call that returns to IDLE starts a new flash.
     */
    private void startFlash() {
        // 防止在光斑生成周期重复开启
        if (state != IDLE) {
            return;
        }
        state = FLASH;
        // 开始时大小为原大小的1.5倍
        for (int i = 0; i < lights.length; ++i) {
            lights[i].d(1.5f);
            lights[i].b(255);
            lights[i].e(true);
        }
        timer = 100;
    }

    public void detach() {
        for (int i = 0; i < lights.length; ++i) {
            lights[i].e(parent);
            lights[i].f();
            lights[i].e();
        }
    }

    /**
     * Resets only the sprite values, not state or timer. A cycle that is already running still has
     * to count down to IDLE before another flash can start.
     */
    public void hide() {
        for (int i = 0; i < lights.length; ++i) {
            lights[i].d(1.5f);
            lights[i].b(255);
            lights[i].e(false);
        }
    }

    public void update(long deltaTime) {
        // 更新光斑生存状态
        updateState(deltaTime);
        if (car.otherHit || car.barrierHit) {
            startFlash();
        }
    }
}
