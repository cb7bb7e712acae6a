package com.belletra.f3d.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.belletra.f3d.display.GameGlobals;
import com.belletra.f3d.event.EventBus;
import com.belletra.f3d.render.PlatformBridge;
import com.belletra.f3d.render.ResourceFactory;
import com.belletra.f3d.render.SwitchListener;
import com.belletra.f3d.scene.BaseScene;
import com.belletra.f3d.settings.GameSetup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    static class TestGame extends GameActivity implements GameSetup {
        final List<Object> log = new ArrayList<Object>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initGame();
        }

        @Override
        protected void attachGLView(GLSurfaceView view) {
            setContentView(view);
        }

        @Override
        protected void handleMessage(Message msg) {
            log.add(msg.what);
        }

        @Override
        protected GameSetup createGameSetup() {
            return this;
        }

        @Override
        protected String getAppTag() {
            return "TEST";
        }

        @Override
        protected PlatformBridge createPlatform() {
            return null;
        }

        @Override
        protected ResourceFactory createResourceFactory() {
            return new ResourceFactory() {
                @Override
                public BaseScene createAsset(int assetId) {
                    return null;
                }
            };
        }

        @Override
        protected SwitchListener createSwitchListener() {
            return null;
        }

        @Override
        protected boolean keepScreenOn() {
            return true;
        }

        @Override
        protected void onGameDestroy() {
            getEngine().getGameContext().getGameLoop().destroy(null);
            log.add("destroyed");
        }

        public boolean isDebugEnabled() {
            return false;
        }

        public int getFirstSceneId() {
            return 1;
        }

        public int getDefaultSceneId() {
            return 30;
        }

        public void init(Context context) {
            log.add("init");
        }

        public boolean isReady() {
            return true;
        }
    }

    @Test(timeout = 20000)
    public void initGameWiresTheEngineAndDestroyTearsItDown() {
        ActivityController<TestGame> controller = Robolectric.buildActivity(TestGame.class).setup();
        TestGame game = controller.get();

        assertSame(game.findViewById(android.R.id.content), game.getEngine().getView().getParent());
        assertSame(game.getEngine().getConfig(), EventBus.getDispatcher("TEST"));
        GameGlobals.handler.sendEmptyMessage(3401);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init, 3401]", game.log.toString());

        controller.pause().stop().destroy();
        assertEquals("[init, 3401, destroyed]", game.log.toString());
        assertNull(EventBus.getDispatcher("TEST"));
        assertNull(GameGlobals.handler);
    }
}
