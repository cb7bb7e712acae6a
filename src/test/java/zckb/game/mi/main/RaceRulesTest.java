package zckb.game.mi.main;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.component.MoveComponent;
import game.racing.ai.LapScore;
import game.racing.ai.RaceContext;
import game.savedata.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import zckb.game.mi.control.ItemActions;
import zckb.game.mi.drive.RaceLoader2;

@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {
	@Test
	public void explore3() throws Exception {
		RaceHost.prepare(1);
		RaceHost host = RaceHost.start();
		RaceContext race = (RaceContext) RaceLoader2.getCurrent();
		ItemCallback[] npcs = race.getConfig().tracks;
		Model car = (Model) race.getCarScene().getComponent(Component.Type.MODEL3D);
		ItemActions.clearItems();
		host.frames(2);
		GameState.setTwo(1);
		host.activity.findViewById(zckb.game.mi.R.id.missile).performClick();
		RaceHost.idle();
		System.out.println("two " + GameState.getTwo());
		for (int i = 0; i < 40; i++) {
			host.frames(1);
			StringBuilder sb = new StringBuilder("f" + i + " car " + (int) car.getPosition().a + "," + (int) car.getPosition().c);
			for (ItemCallback n : npcs) {
				Model m = (Model) n.getComponent(Component.Type.MODEL3D);
				MoveComponent mv = (MoveComponent) n.getComponent(Component.Type.MOVE);
				sb.append(" | " + (int) m.getPosition().a + "," + (int) m.getPosition().c + " v" + (int) mv.speed + " m" + (int) mv.maxSpeed);
			}
			System.out.println(sb);
		}
		RaceHost.idle();
		System.out.println("perfect " + host.activity.findViewById(zckb.game.mi.R.id.tv_perfect).getVisibility());
		host.activity.findViewById(zckb.game.mi.R.id.missile).performClick();
		RaceHost.idle();
		System.out.println("two " + GameState.getTwo() + " loop " + host.gl.getState());
		host.activity.findViewById(zckb.game.mi.R.id.pause_button).performClick();
		RaceHost.idle();
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		menu.findViewById(zckb.game.mi.R.id.positiveButton).performClick();
		RaceHost.idle();
		System.out.println("loop " + host.gl.getState());
		MoveComponent pm = (MoveComponent) race.getCarScene().getComponent(Component.Type.MOVE);
		car.move(new engine.render.w0(-2176 - car.getPosition().a, 0, 700 - car.getPosition().c));
		for (int i = 0; i < 10; i++) {
			host.frames(1);
			System.out.println("pad f" + i + " car " + (int) car.getPosition().a + "," + (int) car.getPosition().c + " v" + pm.speed + " m" + pm.maxSpeed);
		}
		RaceHost.idle();
		System.out.println("hint " + host.activity.findViewById(zckb.game.mi.R.id.hint_frame).getVisibility());
		host.controller.destroy();
	}

	public void explore2() throws Exception {
		RaceHost.prepare(3);
		GameState.galleryIndex = 2;
		RaceHost host = RaceHost.start();
		RaceContext race = (RaceContext) RaceLoader2.getCurrent();
		Model car = (Model) race.getCarScene().getComponent(Component.Type.MODEL3D);
		LapScore ps = (LapScore) race.getCarScene().getComponent(Component.Type.SCORE);
		int money = GameState.getMoney();
		ItemActions.clearItems();
		host.frames(2);
		for (int lap = 0; lap < 4; lap++) {
			car.move(new engine.render.w0(0, 0, -1200 - car.getPosition().c));
			host.frames(1);
			car.move(new engine.render.w0(0, 0, -900 - car.getPosition().c));
			host.frames(1);
			System.out.println("lap " + ps.getLap() + " pos " + ps.position + " state " + race.getState());
		}
		for (int i = 0; i < 60 && race.getState() != zckb.game.mi.drive.RaceBase.RaceState.FINISH; i++) host.frames(1);
		System.out.println("state " + race.getState());
		RaceHost.idle();
		android.view.ViewGroup root = host.activity.findViewById(zckb.game.mi.R.id.gameRootLayout);
		System.out.println("root children " + root.getChildCount() + " money " + money + " -> " + GameState.getMoney() + " ranking " + GameState.mapList.get(2));
		for (int i = 0; i < 40; i++) { Thread.sleep(100); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); }
		android.view.View v = host.activity.findViewById(zckb.game.mi.R.id.rank_result);
		System.out.println("rank_result vis " + v.getVisibility() + " settle " + host.activity.findViewById(zckb.game.mi.R.id.operate_relativeLayout).getVisibility());
		host.activity.findViewById(zckb.game.mi.R.id.pass_next_world_bg).performClick();
		RaceHost.idle();
		System.out.println("map " + GameState.mapIndex + " gallery " + GameState.galleryIndex);
		host.frames(3);
		RaceHost.idle();
		System.out.println("race " + RaceLoader2.getCurrent() + " was " + race + " state " + RaceLoader2.getCurrent().getState() + " root " + root.getChildCount());
		for (int i = 0; i < 20; i++) { Thread.sleep(50); host.frames(1); RaceHost.idle(); }
		android.view.ViewGroup sl = host.activity.findViewById(zckb.game.mi.R.id.start_view);
		System.out.println("root " + root.getChildCount() + " startview children " + sl.getChildCount() + (sl.getChildCount() > 0 ? " vis " + sl.getChildAt(0).getVisibility() : "") + " raceId " + RaceLoader2.getCurrent().getConfig().info.raceId);
		host.controller.destroy();
	}

	public void explore() throws Exception {
		RaceHost.prepare(1);
		RaceHost host = RaceHost.start();
		RaceContext race = (RaceContext) RaceLoader2.getCurrent();
		ItemCallback[] npcs = race.getConfig().tracks;
		Model car = (Model) race.getCarScene().getComponent(Component.Type.MODEL3D);
		LapScore ps = (LapScore) race.getCarScene().getComponent(Component.Type.SCORE);
		ItemActions.clearItems();
		long t0 = System.currentTimeMillis();
		for (int i = 0; i < 80; i++) {
			host.frames(1);
			StringBuilder sb = new StringBuilder("f" + i + " t=" + (System.currentTimeMillis() - t0) + " state " + race.getState() + " car " + (int) car.getPosition().a + "," + (int) car.getPosition().c + " lap " + ps.getLap() + " pos " + ps.position);
			for (ItemCallback n : npcs) {
				Model m = (Model) n.getComponent(Component.Type.MODEL3D);
				LapScore s = (LapScore) n.getComponent(Component.Type.SCORE);
				MoveComponent mv = (MoveComponent) n.getComponent(Component.Type.MOVE);
				sb.append(" | " + (int) m.getPosition().a + "," + (int) m.getPosition().c + " l" + s.getLap() + " p" + s.position + " v" + (int) mv.speed);
			}
			System.out.println(sb);
		}
		RaceHost.idle();
		host.controller.destroy();
	}
}
