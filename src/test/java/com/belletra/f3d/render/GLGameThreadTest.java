package com.belletra.f3d.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameLoop.LoopState;
import com.belletra.f3d.event.GameEvent;

import engine.render.g1;
import engine.render.o;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLGameThreadTest {
    private final List<String> log = new ArrayList<String>();

    private final GameLogic logic = new GameLogic() {
        public void setContext(GameContext context) {
        }

        public void onLogicUpdate(long delta) {
            log.add("update");
        }

        public void onBeforeRender() {
        }

        public void onRender(g1 renderer, o screen, long delta) {
            log.add("render");
        }

        public void onResize(int width, int height) {
            log.add("resize " + width);
        }

        public void onCreate() {
            log.add("create");
        }

        public void onPause() {
            log.add("pause on " + Thread.currentThread().getName());
        }

        public void onResume() {
            log.add("resume");
        }
    };

    @Test(timeout = 20000)
    public void framesRunTheLogicAndPauseWaitsForTheGlThread() {
        GameView3D view = new GameView3D(RuntimeEnvironment.getApplication());
        GLGameThread thread = new GLGameThread(view, logic);
        GameContext ctx = new GameContext();
        ctx.setContext(RuntimeEnvironment.getApplication());
        ctx.setRenderer(new g1());
        ctx.setInputHandler(view);
        thread.setContext(ctx);
        view.setRenderer(thread);
        thread.setFirstFrameCallback(new GameEvent() {
            @Override
            public void fire() {
                log.add("first frame");
            }
        });

        thread.onSurfaceChanged(null, 200, 100);
        assertEquals(LoopState.RUNNING, thread.getState());
        thread.onDrawFrame(null);
        thread.onDrawFrame(null);
        assertEquals("[create, resize 200, update, render, first frame, update, render]", log.toString());

        log.clear();
        thread.pauseAndWait();
        assertEquals(LoopState.PAUSE, thread.getState());
        thread.onDrawFrame(null);
        thread.resume();
        thread.onDrawFrame(null);

        assertEquals(LoopState.RUNNING, thread.getState());
        assertEquals(4, log.size());
        assertTrue(log.get(0).startsWith("pause on GLThread"));
        assertEquals("[resume, update, render]", log.subList(1, 4).toString());
    }
}
