package zckb.game.mi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.ItemCallback;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.component.MoveComponent;
import com.belletra.f3d.display.GameGlobals;

import engine.render.w0;
import game.racing.ai.RaceContext;
import game.racing.ai.WaypointTracker;
import game.savedata.GameState;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import zckb.game.mi.R;
import zckb.game.mi.control.ItemActions;
import zckb.game.mi.drive.RaceBase;
import zckb.game.mi.drive.RaceLoader2;
import zckb.game.race.display.RaceUtil;

@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {
	private RaceHost host;
	private RaceContext race;

	/** Enters the stage at the given gallery place and starts the race at once (GO). */
	private void start(int mapIndex, int galleryIndex) throws Exception {
		RaceHost.prepare(mapIndex);
		GameState.galleryIndex = galleryIndex;
		host = RaceHost.start();
		race = (RaceContext) RaceLoader2.getCurrent();
		ItemActions.clearItems();
		host.frames(1);
	}

	@After
	public void tearDown() {
		host.controller.destroy();
	}

	private static Component part(ItemCallback car, Component.Type type) {
		return car.getComponent(type);
	}

	private View view(int id) {
		return host.activity.findViewById(id);
	}

	@Test
	public void npcsDriveAlongTheirWaypoints() throws Exception {
		start(1, 0);
		ItemCallback[] npcs = race.getConfig().tracks;
		int reached = 0;
		for (int i = 0; i < 400 && reached < npcs.length; i++) {
			host.frames(1);
			reached = 0;
			for (ItemCallback npc : npcs) {
				reached += ((WaypointTracker) part(npc, Component.Type.WAYPOINT)).index > 0 ? 1 : 0;
			}
		}
		assertEquals(npcs.length, reached);
		// The first waypoint lies on the straight ahead; each car has reached it.
		for (ItemCallback npc : npcs) {
			assertTrue(((Model) part(npc, Component.Type.MODEL3D)).getPosition().c > 700);
		}
	}

	@Test
	public void finishingTheLapsShowsTheRankAndPaysTheReward() throws Exception {
		start(3, 2);
		int money = GameState.getMoney();
		Model car = (Model) part(race.getCarScene(), Component.Type.MODEL3D);
		// The player crosses the start line (z = -1000) once to begin and then once per lap.
		for (int lap = 0; lap <= race.getConfig().slotCount; lap++) {
			car.move(new w0(0, 0, -1200 - car.getPosition().c));
			host.frames(1);
			car.move(new w0(0, 0, -900 - car.getPosition().c));
			host.frames(1);
		}
		assertEquals(RaceBase.RaceState.FINISHING, race.getState());
		for (int i = 0; i < 100 && race.getState() != RaceBase.RaceState.FINISH; i++) {
			host.frames(1);
		}
		RaceHost.idle();
		// First place on map 3 earns map.xml's first reward, 400.
		assertEquals(money + 400, GameState.getMoney());
		assertEquals(1, RaceUtil.getStageRanking(3));
		for (int i = 0; i < 60 && view(R.id.operate_relativeLayout).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals(R.drawable.dt_rank_p1,
				shadowOf(view(R.id.rank_result).getBackground()).getCreatedFromResId());
		assertTrue(RaceUtil.getStageTime(3) > 0);
	}

	@Test
	public void anItemPadGivesASpeedUpAndAnItemHint() throws Exception {
		start(1, 0);
		Model car = (Model) part(race.getCarScene(), Component.Type.MODEL3D);
		MoveComponent move = (MoveComponent) part(race.getCarScene(), Component.Type.MOVE);
		float top = move.speed;
		// Onto the first pad, which spans z 700 to 760 at x -2176.
		w0 pos = car.getPosition();
		car.move(new w0(-2176 - pos.a, 0, 700 - pos.c));
		host.frames(3);
		assertTrue(move.speed > top);
		RaceHost.idle();
		View hint = view(R.id.hint_frame);
		assertEquals(View.VISIBLE, hint.getVisibility());
		int items = GameState.getOne() + GameState.getTwo() + GameState.getThree();
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(items, GameState.getOne() + GameState.getTwo() + GameState.getThree());
	}

	@Test
	public void aMissileFiredAtTheRacerAheadStopsIt() throws Exception {
		start(1, 0);
		float z = ((Model) part(race.getCarScene(), Component.Type.MODEL3D)).getPosition().c;
		MoveComponent target = null;
		float nearest = Float.MAX_VALUE;
		for (ItemCallback npc : race.getConfig().tracks) {
			float ahead = ((Model) part(npc, Component.Type.MODEL3D)).getPosition().c - z;
			if (ahead > 0 && ahead < nearest) {
				nearest = ahead;
				target = (MoveComponent) part(npc, Component.Type.MOVE);
			}
		}
		float top = target.maxSpeed;
		GameState.setTwo(1);
		view(R.id.missile).performClick();
		assertEquals(0, GameState.getTwo());
		for (int i = 0; i < 100 && target.maxSpeed > 0; i++) {
			host.frames(1);
		}
		assertEquals(0, target.maxSpeed, 0);
		host.frames(1);
		assertTrue(target.speed < 100);
		RaceHost.idle();
		assertEquals(View.VISIBLE, view(R.id.tv_perfect).getVisibility());
		// The hit car climbs back to its top speed.
		for (int i = 0; i < 100 && target.maxSpeed < top; i++) {
			host.frames(1);
		}
		assertEquals(top, target.maxSpeed, 0.01f);
		assertEquals(top, target.speed, 0.01f);

		// With none left, the button buys more; the GAME_BASE channel never completes a purchase.
		view(R.id.missile).performClick();
		RaceHost.idle();
		assertEquals(0, GameState.getTwo());
	}

	@Test
	public void nextRaceEntersTheNextStage() throws Exception {
		start(3, 2);
		View startView = ((ViewGroup) view(R.id.start_view)).getChildAt(0);
		GameGlobals.handler.sendEmptyMessage(3503);
		RaceHost.idle();
		host.frames(1);
		RaceHost.idle();
		assertEquals(4, GameState.mapIndex);
		assertEquals(3, GameState.galleryIndex);
		RaceBase next = RaceLoader2.getCurrent();
		assertNotSame(race, next);
		assertEquals(4, next.getConfig().info.raceId);
		// The new stage shows its HUD and counts down again.
		assertEquals(1, ((ViewGroup) view(R.id.gameRootLayout)).getChildCount());
		View countdown = ((ViewGroup) view(R.id.start_view)).getChildAt(0);
		assertNotSame(startView, countdown);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		ItemActions.clearItems();
		host.frames(1);
		assertEquals(RaceBase.RaceState.START, next.getState());
	}
}
