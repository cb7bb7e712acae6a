package zckb.game.mi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.context.GameLoop;
import com.belletra.f3d.render.GLGameThread;

import engine.render.w0;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import game.view2d.game.RaceStartView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import racing.game.mi.view2d.selectmap.SelectMap;
import zckb.game.mi.R;
import zckb.game.mi.control.ItemActions;
import zckb.game.mi.drive.RaceBase;
import zckb.game.mi.drive.RaceLoader2;

@RunWith(RobolectricTestRunner.class)
public class RaceActivityTest {
	private org.robolectric.android.controller.ActivityController<RaceActivity> controller;
	private RaceActivity activity;
	private GLGameThread gl;
	private RaceHost host;

	@Before
	public void setUp() throws Exception {
		RaceHost.prepare(1);
		host = RaceHost.start();
		controller = host.controller;
		activity = host.activity;
		gl = host.gl;
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	private static void idle() {
		RaceHost.idle();
	}

	private void frames(int n) {
		host.frames(n);
	}

	private RaceBase race() {
		return RaceLoader2.getCurrent();
	}

	private Model car() {
		return (Model) race().getCarScene().getComponent(Component.Type.MODEL3D);
	}

	private void go() {
		ItemActions.clearItems();
		frames(1);
	}

	@Test
	public void raceLoadsAndCountdownReachesGo() throws Exception {
		assertEquals(RaceBase.RaceState.STOP, race().getState());
		ViewGroup startLayout = activity.findViewById(R.id.start_view);
		RaceStartView countdown = (RaceStartView) startLayout.getChildAt(0);
		// The host's surface: Robolectric's holder gives no canvas, so the countdown gets one.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Field holder = RaceStartView.class.getDeclaredField("holder");
		holder.setAccessible(true);
		holder.set(countdown, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null));
		countdown.surfaceCreated((SurfaceHolder) null);
		for (int i = 0; i < 600 && countdown.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			idle();
		}
		frames(1);
		assertEquals(RaceBase.RaceState.START, race().getState());
	}

	@Test
	public void touchSteeringTurnsTheCar() {
		go();
		frames(5);
		w0 before = car().getPosition();
		assertEquals(0f, car().rotation.b, 0f);
		long t = SystemClock.uptimeMillis();
		activity.getEngine().getView().dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		frames(5);
		assertNotEquals(0f, car().rotation.b, 0.01f);
		w0 after = car().getPosition();
		assertTrue(after.c > before.c);
		assertNotEquals(before.a, after.a, 0.5f);
	}

	@Test
	public void pauseMenuResumesRestartsAndQuits() {
		w0 start = car().getPosition();
		go();
		frames(3);
		activity.findViewById(R.id.pause_button).performClick();
		idle();
		assertEquals(GameLoop.LoopState.PAUSE, gl.getState());
		assertEquals(RaceBase.RaceState.PAUSE, race().getState());
		android.app.Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());

		menu.findViewById(R.id.positiveButton).performClick();
		idle();
		assertEquals(GameLoop.LoopState.RUNNING, gl.getState());
		assertEquals(RaceBase.RaceState.START, race().getState());

		ItemActions.enableTurbo();
		idle();
		menu.findViewById(R.id.negativeButton).performClick();
		idle();
		frames(1);
		assertEquals(RaceBase.RaceState.STOP, race().getState());
		assertEquals(start.c, car().getPosition().c, 0.01f);
		ViewGroup startLayout = activity.findViewById(R.id.start_view);
		assertEquals(View.VISIBLE, startLayout.getChildAt(0).getVisibility());

		ItemActions.enableTurbo();
		idle();
		menu.findViewById(R.id.neutralButton).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(SelectMap.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
