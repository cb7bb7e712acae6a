/*
 * Drives the race camera. The constructor builds a FOLLOW camera controller aimed at the model
 * picked by the debug flags, installs it as GameGlobals.manager and hands its camera to the
 * renderer. Each update advances that global manager. While the manager is enabled and the race
 * state is START, it also rotates the camera by random angles for the time that startShake sets,
 * and the angles shrink as that time runs out. onRefresh cancels any shake that is still running.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.camera.CameraController;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.Model;

import engine.render.e_2;
import engine.render.w0;

import zckb.game.mi.config.DebugConfig;
import game.view2d.game.GameMetrics;

import java.util.Random;

/**
 * 车的镜头组件。
 */
public class CameraRig extends LifecycleComponent {
    private e_2 orientation;
    private Random random = new Random(System.currentTimeMillis());

    // 相机剩余抖动时间
    private float shakeRemaining = -1f;

    private RaceBase owner;

    public CameraRig(RaceBase owner) {
        super(owner.getEngine());
        // Runs before owner is assigned; setupCamera uses only the config passed to it.
        setupCamera(owner.getConfig());

        this.owner = owner;
    }

    private void applyRandomShake(float distance) {
        // nextFloat minus 0.5 lies in [-0.5, 0.5), so the angle is in degrees within ±distance/2.
        // A distance of 10 gives up to ±5 degrees on each of the three axes.
        float angle = (random.nextFloat() - 0.5f) * distance;
        orientation.d((float) Math.toRadians(angle));

        angle = (random.nextFloat() - 0.5f) * distance;
        orientation.e((float) Math.toRadians(angle));

        angle = (random.nextFloat() - 0.5f) * distance;
        orientation.f((float) Math.toRadians(angle));
    }

    public void update(long deltaMs) {
        // The manager is advanced on every call, whether or not a shake is running.
        GameGlobals.manager.update(deltaMs);

        // 更新镜头抖动
        if (GameGlobals.manager.isEnabled() && owner.getState() == RaceBase.RaceState.START) {
            if (shakeRemaining > 0) {
                // The size of the shake falls with the time left: 800 ms gives a 10-degree range
                // (±5), 400 ms gives ±2.5, and it approaches 0 at the end.
                applyRandomShake(shakeRemaining * 0.0125f);
                // Can drop below zero on the last step, which ends the shake on the next update.
                shakeRemaining -= deltaMs;
            }
        }
    }

    protected final void setupCamera(RaceLoader config) {
        // Stays null unless a debug flag selects a target; for the first NPC car, npcCount must
        // also be above 0.
        Model model = null;
        // 锁定镜头到车模
        if (DebugConfig.isCameraOnCar()) {
            model = (Model) config.playerCar.getComponent(Component.Type.MODEL3D);
        }
        // 锁定镜头到第一辆 NPC 车
        else if (DebugConfig.isCameraOnNpc() && config.npcCount > 0) {
            model = (Model) config.npcCars[0].getComponent(Component.Type.MODEL3D);
        }
        Profiler.log(model);
        e_2 camera = new e_2();
        w0 position = new w0();
        w0 target = new w0();
        CameraController mgr = new CameraController(camera, position, target);
        mgr.setMode(CameraController.CameraMode.FOLLOW);
        float extraHeight = GameMetrics.getExtraHeight();
        float extraDistance = GameMetrics.getExtraDistance();
        float lookAhead = GameMetrics.getLookAhead();
        float fov = GameMetrics.getFov();
        mgr.followBehavior.setTarget(model, fov, extraHeight, extraDistance, lookAhead);
        // 安装镜头控制器和镜头，从而使渲染器运用跟随目标的镜头进行渲染
        GameGlobals.manager = mgr;
        // Shakes change this same camera object, which the controller also moves while following.
        orientation = GameGlobals.manager.getCamera();
        getEngine().getRenderer().a(orientation);
    }

    // 使镜头抖动
    public void startShake() {
        // 800 ms of shake; calling this again during a shake starts the full time over.
        this.shakeRemaining = 200 * 4f;
    }

    @Override
    public void clearEngine() {
        super.clearEngine();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh cancels any shake still in progress.
        shakeRemaining = -1f;
    }
}
