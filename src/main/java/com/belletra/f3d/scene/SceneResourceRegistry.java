/*
 * Tracks the textures and models a scene must free, in three fixed arrays of 128 slots each. Each
 * register call fills the first empty slot, rejects an entry that is already present, and throws
 * once all slots are full. The release methods walk from slot 0 and stop at the first empty slot,
 * which works because slots fill front to back and are emptied together. Textures are unloaded
 * through ResourceManager using the context's viewport.
 */
package com.belletra.f3d.scene;

import com.belletra.f3d.context.EngineListener;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.loader.ResourceManager;

import engine.render.l0;

/**
 * 跟踪场景资源以便自动释放
 */
public final class SceneResourceRegistry implements EngineListener {
    private String[] textureNames = new String[128];
    private l0[] autoReleaseModels = new l0[128];
    private l0[] registeredModels = new l0[128];
    private GameContext engine;

    SceneResourceRegistry(GameContext engine) {
        setContext(engine);
    }

    @Override
    public void setContext(GameContext engine) {
        this.engine = engine;
    }

    /**
     * 注册一个Model
     */
    public void registerModel(l0 model) {
        // Duplicates are found by identity (==) among the filled slots ahead of the first empty
        // one. If all 128 slots hold other models, the check at i = 127 clears success and the
        // method throws.
        boolean success = true;
        // 注册总的Model
        for(int i = 0; i < 128; i++) {
            if (registeredModels[i] == null) {
                registeredModels[i] = model;
                break;
            } else {
                if (registeredModels[i] == model) {
                    throw new RuntimeException("错误：该模型已经注册过：" + model.q());
                }
                if (registeredModels.length - 1 == i) {
                    success = false;
                }
            }
        }
        if (!success) {
            throw new RuntimeException("超过注册自动移除模型的最大限制： 128");
        }
    }

    // 注册纹理
    public void registerTexture(String name) {
        // Names are compared with equals. success becomes true only when an empty slot is found,
        // so a full array falls through to the error.
        boolean success = false;
        for(int i = 0; i < 128; i++) {
            if (textureNames[i] == null) {
                textureNames[i] = name;
                success = true;
                break;
            } else {
                if (textureNames[i].equals(name)) {
                    throw new RuntimeException("该纹理已经注册过了: " + name);
                }
            }
        }

        if (!success) {
            // Before throwing, all 128 registered names are logged to help find what filled the
            // array.
            for(int i = 0; i < 128; i++) {
                Logger.logInfo("auto remove texture: " + textureNames[i]);
            }
            throw new RuntimeException("超过注册自动清理纹理的最大限制： 128");
        }
    }

    /**
     * 注册一个自动释放的模型
     */
    public void registerAutoReleaseModel(l0 model) {
        boolean success = true;
        for(int i = 0; i < 128; i++) {
            if (autoReleaseModels[i] == null) {
                autoReleaseModels[i] = model;
                break;
            } else {
                if (autoReleaseModels[i] == model) {
                    throw new RuntimeException("错误：该模型已经注册过：" + model.q());
                }
                if (autoReleaseModels.length - 1 == i) {
                    success = false;
                }
            }
        }
        if (!success) {
            throw new RuntimeException("超过注册自动清理模型的最大限制： 128");
        }
    }

    /**
     * 释放注册进来的所有模型。
     */
    public void releaseAutoReleaseModels() {
        for(int i = 0; i < 128; i++) {
            if (autoReleaseModels[i] == null) {
                break;
            }
            l0 model = autoReleaseModels[i];
            // Models of type h.a.a.a_2 get S and O called before the e and f calls that every
            // model receives.
            if (model instanceof h.a.a.a_2) {
                h.a.a.a_2 animated = (h.a.a.a_2)model;
                animated.S();
                animated.O();
            }
            model.e();
            model.f();
            // Clearing the slot lets the array be filled again from slot 0 after a release.
            autoReleaseModels[i] = null;
        }
    }

    public void releaseTextures() {
        for(int i = 0; i < 128; i++) {
            if (textureNames[i] != null) {
                Logger.logInfo("free texture: " + textureNames[i]);
                // Each name is unloaded with the viewport from the current context and then
                // cleared; the loop stops at the first empty slot.
                ResourceManager.textures.unload(textureNames[i],
                        getEngine().getEngine());
                textureNames[i] = null;
                continue;
            } else {
                break;
            }
        }
        // The garbage collector is requested once, after all the textures are unloaded.
        System.gc();
    }

    public GameContext getEngine() {
        return engine;
    }

    /**
     * releaseModels:
     */
    public void releaseModels() {
        // 关闭模型
        for(int i = 0; i < 128; i++) {
            if (registeredModels[i] != null) {
                l0 model = registeredModels[i];
                // The model's q() value is the key passed to unload: animated models go to the
                // animated store and all others to the objects store.
                if (model instanceof h.a.a.a_2) {
                    // 动画模型释放
                    ResourceManager.animated.unload(model.q());
                } else {
                    // 物体释放
                    ResourceManager.objects.unload(model.q());
                }
                registeredModels[i] = null;
            } else {
                break;
            }
        }
    }


}
