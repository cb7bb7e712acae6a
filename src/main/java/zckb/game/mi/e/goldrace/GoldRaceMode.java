/*
 * Runs the timed gold race on top of RaceBase. initSystems builds the timer, prize controller,
 * collector, spawner, prize updater, time-extension prompt, event handler and buff system, hands
 * the shared timer and prize controller to the parts that need them, and registers each with the
 * scheduler. beginRace starts the timer and finishRace refreshes the spawner, timer, prize updater
 * and prompt. The static multiplier and big-gold flag outlive one instance, so the constructor and
 * release reset them.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.context.GameContext;
import engine.render.o;
import engine.render.l;
import game.savedata.GameState;
import zckb.game.mi.drive.RaceBase;
import zckb.game.mi.drive.RaceLoader;
import game.racing.ai.BuffSystem;

public class GoldRaceMode extends RaceBase {

	/**
	 * Set outside this class; GoldSpawner reads it and clears it once it has placed the big item
	 * in its second region, and release clears it too.
	 */
	public static boolean bigGoldPending = false;
	/**
	 * Raised by one for each event 3702 in RaceEvents; set back to 1 on construction and on
	 * release.
	 */
	public static int goldMultiplier = 1;
	private GoldSpawner spawner;
	private CountdownTimer timer;
	private PrizeUpdater prizeUpdater;
	private TimeExtensionPrompt extensionPrompt;
	private RaceEvents events;
	private GoldModelAnimator animator;
	private GoldCollector collector;
	private PrizeController prizeController;
	private BuffSystem buffSystem;
	/**
	 * Read when the instance is created, before any onRender has written 2500 into l.m.
	 */
	private float savedLimit = l.m;
	private boolean readyFlag;

	public GoldRaceMode(RaceLoader base) {
		super(base);
		goldMultiplier = 1;
		readyFlag = GameState.goldGuide;
	}

	@Override
	public void updateRace(GameContext context, long delta) {
		// Systems tick only in START; cameraRig updates in every state.
		switch (getState()) {
		// The order is fixed: the animator and base update come first, then events, buffs and
		// spawning, and the timer advances before the prize updater and prompt read it.
		case START:
			animator.tick(delta);
			super.updateRace(context, delta);
			events.tick(delta);
			buffSystem.update(delta);
			spawner.update(delta);
			prizeController.tick(delta);
			timer.advance(delta);
			prizeUpdater.tick(delta);
			extensionPrompt.tick(delta);
			break;
		}
		cameraRig.update(delta);
	}

	@Override
	public void onRender(o scene) {
		super.onRender(scene);
		// The value l.m had before the race is kept in savedLimit, and release() restores it.
		l.m = 2500;
	}

	@Override
	public boolean handleMessage(int eventId, Object[] data) {
		// Messages the base class leaves unhandled go to RaceEvents, which acts on ids 3700 to
		// 3703, and to the move system; true is returned either way.
		if (!super.handleMessage(eventId, data)) {
			events.onEvent(eventId, data);
			moveSystem.handleMessage(eventId, data);
		}
		return true;
	}

	@Override
	public RoadScene getConfig() {
		return (RoadScene) super.getConfig();
	}

	@Override
	public RaceMode createMode() {
		return RaceMode.GOLD;
	}

	@Override
	protected void initSystems() {
		super.initSystems();
		// Construction follows the constructor arguments: the timer before the prize controller,
		// the prize controller before the collector, the collector before the spawner, and all of
		// them before RaceEvents and the prompt.
		animator = new GoldModelAnimator(this);
		timer = new CountdownTimer(getEngine());
		prizeController = new PrizeController(this, timer);
		collector = new GoldCollector(this, prizeController);
		spawner = new GoldSpawner(this, collector);
		prizeUpdater = new PrizeUpdater(this, timer);
		events = new RaceEvents(this, timer, prizeController, spawner,
				collector);
		extensionPrompt = new TimeExtensionPrompt(this, timer, events);
		buffSystem = new BuffSystem(this);
		scheduler.add(animator);
		scheduler.add(spawner);
		scheduler.add(timer);
		scheduler.add(prizeUpdater);
		scheduler.add(extensionPrompt);
		scheduler.add(events);
		scheduler.add(collector);
		scheduler.add(prizeController);
		scheduler.add(buffSystem);
	}

	@Override
	public boolean isReady() {
		return readyFlag;
	}

	@Override
	public void release() {
		super.release();
		bigGoldPending = false;
		goldMultiplier = 1;
		l.m=savedLimit;
	}

	@Override
	public void finishRace() {
		super.finishRace();
		spawner.onRefresh();
		timer.onRefresh();
		prizeUpdater.onRefresh();
		extensionPrompt.onRefresh();
	}

	@Override
	public void beginRace() {
		super.beginRace();
		timer.start();
	}

}
