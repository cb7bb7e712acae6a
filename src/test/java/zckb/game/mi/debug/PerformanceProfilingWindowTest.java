package zckb.game.mi.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belletra.f3d.context.GameLoop;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import engine.render.g1;
import engine.render.l0;
import engine.render.t0;
import zckb.game.mi.R;

@RunWith(RobolectricTestRunner.class)
public class PerformanceProfilingWindowTest {

	@Test
	public void countsSceneObjectsAndFramesUntilClosed() throws Exception {
		g1 world = new g1();
		world.a(t0.a(1f));
		l0 hidden = t0.a(1f);
		hidden.e(false);
		world.a(hidden);
		PerformanceProfilingWindow.scene = world;
		PerformanceProfilingWindow.fpsCounter = (GameLoop) Proxy.newProxyInstance(
				GameLoop.class.getClassLoader(), new Class<?>[] { GameLoop.class },
				(proxy, method, args) -> method.getName().equals("getFrameRate") ? 30 : null);

		ServiceController<PerformanceProfilingWindow> controller =
				Robolectric.buildService(PerformanceProfilingWindow.class).create().startCommand(0, 1);
		final View overlay = controller.get().overlayView;
		final TextView fps = (TextView) overlay.findViewById(R.id.profilinginfo_fps);
		MemProfilingWindowTest.waitFor(() -> fps.getText().length() > 0);
		assertEquals("FPS: 30", fps.getText().toString());
		assertEquals("Objects: 2", text(overlay, R.id.profilinginfo_totalobjects));
		assertEquals("Visible: 1", text(overlay, R.id.profilinginfo_invisibleobjects));
		assertEquals("Vertices: 8", text(overlay, R.id.profilinginfo_vertices));

		controller.withIntent(new Intent("close")).startCommand(0, 2);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		MemProfilingWindowTest.waitFor(() -> !overlay.isAttachedToWindow());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
