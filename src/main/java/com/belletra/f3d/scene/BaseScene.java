/*
 * Base class for a scene that drives a GameContext's renderer and viewport through one lifecycle.
 * onCreate builds the frame timers and the resource registry, then runs the init hooks in a fixed
 * order and logs how long each takes. onLogicUpdate drains queued messages, calls onUpdate, and
 * then advances the timers. Touch input can pick the nearest model along a ray from the camera and
 * turn a press followed by a release into a click. destroy resets the camera and renderer, stops
 * the timers, and frees what the registry holds. onCreate must run before registration, timers,
 * pause, resume or destroy, because frameTimer and resources are only created there.
 */
package com.belletra.f3d.scene;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.belletra.f3d.animation.ChannelManager;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.message.Messenger;
import com.belletra.f3d.message.QueueMessenger;
import com.belletra.f3d.render.GameLogic;
import com.belletra.f3d.render.SceneCallbacks;
import com.belletra.f3d.settings.GameConfig;

import engine.render.e_2;
import engine.render.o;
import engine.render.Interact2D;
import engine.render.l0;
import engine.render.w0;
import engine.render.z0;
import engine.render.g1;

/**
 * 
 * 描述：场景元素
 */
public abstract class BaseScene implements SceneCallbacks, GameLogic {
    /**
     * Checked on each logic tick; while true, the frame timers advance after onUpdate.
     */
    private boolean            timerEnabled = true;

    protected BaseScene(int id, GameContext engine) {
        Profiler.log(id);
        Profiler.log(engine);
        setContext(engine);
        this.engine = engine;
        this.sceneId = id;
        // renderer and viewport are cached once here; resizeViewport later replaces the viewport,
        // but the cached renderer is never refreshed.
        renderer = engine.getRenderer();
        viewport = engine.getEngine();
    }

    protected GameContext      engine;
    private int                sceneId      = -1;
    private g1              renderer;
    private o        viewport;

    // 动画定时器模块
    private ChannelManager     frameTimer;
    private SceneResourceRegistry resources;
    private long               readyTime;
    /**
     * Posted messages wait here until the next onLogicUpdate, which runs them before onUpdate.
     */
    private Messenger              messages = new QueueMessenger();

    public final void postMessage(int what, Object arg1) {
        messages.send(what, arg1);
    }

    /**
     * When the code is 923766, args[0] must be a Runnable, because processMessages casts it and
     * runs it.
     */
    public final void postMessageWithArgs(int what, Object[] args) {
        messages.send(what, args);
    }

    /**
     * processMessages calls this for every code other than 923766, passing the renderer and
     * viewport read fresh from the context rather than the cached fields.
     */
    public void handleMessage(int what, Object[] args, g1 renderer, o eng) {

    }

    @Override
    public final void onLogicUpdate(long time) {
        // Messages run first, so state they change is already visible to onUpdate in the same
        // tick; the timers advance last.
        processMessages();
        onUpdate(renderer, viewport, time);
        if (timerEnabled) {
            updateTimers();
        }
    }

    protected void preloadAssets(Context context) {

    }

    @Override
    public final void setContext(GameContext engine) {
        this.engine = engine;
    }

    protected abstract void initCamera(g1 renderer);

    protected void initOthers(g1 renderer, o viewport) {

    }

    @Override
    public abstract void onStart();

    @Override
    public abstract void onRender(g1 renderer, o eng, long time);

    protected void onModelReleased(l0 model) {

    }

    public final void resizeViewport(o viewport, int width, int height) {
        // Storing the new viewport here means later onUpdate calls and touch picking use it.
        this.viewport = viewport;
        onResize(width, height);
    }

    @Override
    public void onResize(int width, int height) {

    }

    /**
     * 注册一个残留的纹理。 如果忘记释放，则场景终止的时候自动释放
     */
    public final void registerTexture(String name) {
        // resources is null until onCreate has run, so registering earlier throws a
        // NullPointerException.
        resources.registerTexture(name);
    }

    public void registerModels(l0[] models) {
        for(l0 m : models) {
            registerModel(m);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Subclasses decide inside handleTouch whether to route the event through handleInput,
        // which does the picking.
        return handleTouch(event, renderer, viewport);
    }

    protected abstract boolean handleTouch(MotionEvent event, g1 renderer, o eng);

    protected boolean onModelClicked(l0 model, MotionEvent event, g1 renderer,
                                     o eng) {
        return false;
    }

    protected void stopTimer() {
        frameTimer.resetAll();
    }

    protected abstract void initLights(g1 renderer);

    /**
     * 注册一个Model
     */
    public void registerModel(l0 model) {
        resources.registerModel(model);
    }

    private Point pressPoint;
    private l0 pressedModel;

    /**
     * Acts only on ACTION_DOWN. It casts a ray from the camera through the touched pixel and asks
     * the renderer for the nearest object within 10000. A non-null results[1] is taken to be the
     * hit model.
     */
    private boolean pickModelAt(MotionEvent event, g1 renderer, o viewport) {
        Profiler.log(renderer);
        Profiler.log(viewport);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            e_2 camera = renderer.getCamera();
            // 第一步 屏幕坐标 ---> 三维射线
            w0 ray = Interact2D.a(camera, viewport, (int)x, (int)y).b();
            Object[] results = renderer.calcMinDistanceAndObject3D(renderer.getCamera().c(), ray,
                    10000.0F);

            if (results[1] != null) {
                // 根据返回的第二个参数，判断是否有模型被选中
                pressedModel = (l0)results[1];
                pressPoint = new Point((int)x, (int)y);
                // The press stays recorded even when onModelTouched returns false, so a later
                // ACTION_UP can still turn it into a click.
                return onModelTouched(pressedModel, event, renderer, viewport);
            }
        }
        return false;
    }

    public boolean handleInput(MotionEvent event) {
        // Picking and click detection run only when GameConfig.pickModels is set. A consumed press
        // or click is not forwarded to GameGlobals.manager, but every other event is.
        if (GameConfig.pickModels) {
            // If the press is not consumed, the same ACTION_DOWN also reaches handleReleaseTouch,
            // which returns false for it because it is neither a move, a cancel nor an up.
            if (pickModelAt(event, renderer, viewport)) {
                Logger.logInfo("selected obj, return");
                return true;
            }
            if (handleReleaseTouch(event, renderer, viewport)) {
                Logger.logInfo("click obj, return");
                return true;
            }
        }
        if (GameGlobals.manager != null) {
            // Every event that is not consumed above reaches the global manager, together with the
            // context's touch state.
            GameGlobals.manager.onTouch(event, getEngine().getTouchState());
        }
        return false;
    }

    /**
     * Works only while a press is recorded. For example, a press at (100,100) followed by a move
     * to (105,112) has dy = 12 > 10, so it counts as a drag and the press is cleared. A move to
     * (105,108) keeps the press and falls through to the pointer check.
     */
    private boolean handleReleaseTouch(MotionEvent event, g1 renderer, o viewport) {
        if (pressedModel != null) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                boolean dragging = Math.abs(event.getX() - pressPoint.x) > 10
                        || Math.abs(event.getY() - pressPoint.y) > 10;
                if (dragging) {
                    clearPress();
                    return false;
                }
            }
            // A second finger or a cancelled gesture cancels the click, whatever the action.
            if (event.getPointerCount() > 1 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                clearPress();
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Logger.logInfo("onclick obj");
                // onClick
                boolean processed = onModelClicked(pressedModel, event, renderer, viewport);
                clearPress();
                return processed;
            }
        }
        return false;
    }

    /**
     * 模型被按下的消息
     */
    protected boolean onModelTouched(l0 model, MotionEvent event, g1 renderer, o eng) {
        return false;
    }

    /**
     * 重置相机
     */
    protected void resetCamera() {
        // The global manager is reset and then set to null, so handleInput stops forwarding
        // touches to it after this.
        if (GameGlobals.manager != null) {
            GameGlobals.manager.reset();
            GameGlobals.manager = null;
        }
        e_2 camera = renderer.getCamera();
        final float dz = 1f;
        camera.a(0, 0, dz);
        camera.b(new w0(0, 0, 0));
        camera.c((float)Math.PI);
        camera.e();
    }

    protected abstract void initWorld(g1 render);

    public final void addAutoReleaseModel(l0 object) {
        resources.registerAutoReleaseModel(object);
    }

    private void updateTimers() {
        // frameTimer is created in onCreate, so a tick before that throws a NullPointerException.
        frameTimer.updateAll();
    }

    protected void releaseResources() {
        resources.releaseAutoReleaseModels();
        resources.releaseModels();
    }

    protected void onDestroy() {

    }

    /**
     * 释放纹理
     */
    protected void releaseTextures() {
        resources.releaseTextures();
    }

    protected void finishRenderer() {
        renderer.f();
    }

    private void processMessages() {
        // The loop reads the code and arguments of the head message and removes it before
        // dispatching. It repeats until hasMessages reports none.
        while(messages.hasMessages()) {
            int what = messages.getWhat();
            Object[] args = messages.getArgs();
            messages.remove();
            // 该消息携带一个要执行的Runnable
            if (what == 923766) {
                Runnable r = (Runnable)args[0];
                r.run();
            } else {
                handleMessage(what, args, getEngine().getRenderer(), getEngine().getEngine());
            }
        }
    }

    protected final o getViewport() {
        // Unlike the cached viewport field, this reads the viewport from the current context on
        // each call.
        return engine.getEngine();
    }

    public final GameContext getEngine() {
        return engine;
    }

    public final int getSceneId() {
        return sceneId;
    }

    protected final g1 getRenderer() {
        // This also reads from the current context, while onLogicUpdate, touch handling and
        // destroy use the renderer cached in the constructor.
        return engine.getRenderer();
    }

    protected void initAnimations() {

    }

    public boolean isActive() {
        // Always true for a scene, whatever its state.
        return true;
    }

    /**
     * The camera and renderer are reset and timers stopped before textures, and then models, are
     * released. onDestroy runs last.
     */
    public void destroy() {
        resetCamera();
        resetRenderer();
        finishRenderer();
        stopTimer();
        releaseTextures();
        releaseResources();
        onDestroy();
    }

    private void resetRenderer() {
        renderer.e();
    }

    protected void setupAnimations() {

    }

    @Override
    public void onCreate() {
        // The timer and registry are created before any hook runs, so preloadAssets, initWorld and
        // the later hooks can register textures and models.
        frameTimer = new ChannelManager();
        resources = new SceneResourceRegistry(getEngine());

        long begin, end;
        begin = System.currentTimeMillis();
        Log.d("scene", "init textures");
        // Assets load and textures are pre-warmed for the cached viewport before the world is
        // built. The memory figure logged afterwards is the byte count divided by 1024.
        preloadAssets(getEngine().getContext());
        z0.getInstance().preWarm(this.viewport);
        System.gc();
        Log.d("texture", "after preWarm, texture in vm is: "
                + (z0.getInstance().getMemoryUsage() / 1024) + "K bytes");
        end = System.currentTimeMillis();
        Log.d("scene", "init textures time: " + (end - begin));

        begin = System.currentTimeMillis();
        Log.d("scene", "init world");
        initWorld(renderer);
        end = System.currentTimeMillis();
        Log.d("scene", "init world time: " + (end - begin));

        begin = System.currentTimeMillis();
        Log.d("scene", "init animations");
        initAnimations();
        end = System.currentTimeMillis();
        Log.d("scene", "init animations time: " + (end - begin));

        begin = System.currentTimeMillis();
        Log.d("scene", "init lights");
        initLights(renderer);
        end = System.currentTimeMillis();
        Log.d("scene", "init lights time: " + (end - begin));

        begin = System.currentTimeMillis();
        Log.d("scene", "init camera");
        initCamera(renderer);
        end = System.currentTimeMillis();
        Log.d("scene", "init caera time: " + (end - begin));

        begin = System.currentTimeMillis();
        Log.d("scene", "setup animations");
        setupAnimations();
        end = System.currentTimeMillis();
        Log.d("scene", "setup animations time: " + (end - begin));

        begin = System.currentTimeMillis();
        Log.d("scene", "init others");
        initOthers(renderer, viewport);
        end = System.currentTimeMillis();
        Log.d("scene", "init others time: " + (end - begin));

        // Only the first onCreate sets readyTime, to 10 ms after initialisation ends; a later
        // onCreate leaves it unchanged.
        if (readyTime == 0) {
            readyTime = System.currentTimeMillis() + 10;
        }

    }

    protected abstract void onUpdate(g1 renderer, o eng, long time);

    @Override
    public void onBeforeRender() {
    }

    @Override
    public void onPause() {
        // Pausing and resuming act on every channel in the timer module and need onCreate to have
        // run first.
        frameTimer.pauseAll();
    }

    @Override
    public void onResume() {
        frameTimer.resumeAll();
    }

    /**
     * 清理按下信息。
     */
    private void clearPress() {
        // onModelReleased is called with the pressed model before the press is forgotten.
        onModelReleased(pressedModel);
        pressedModel = null;
        pressPoint = null;
    }
}
