/*
 * Keeps two coin regions leapfrogging ahead of the player car. regions[0] starts 200 ahead of the
 * car and regions[1] 2500 past it; once the car's c passes regions[1], the two swap and the old
 * front region moves 5000 further and is regenerated. Each addGold queues one later region filled
 * at spawn chance 100, and chance and item value are set back after every generate so unqueued
 * regions stay empty.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.component.Component;
import com.belletra.f3d.component.Model;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.lifecycle.LifecycleComponent;
import engine.render.w0;

public class GoldSpawner extends LifecycleComponent {

	private int normalCount;
	private int bigCount;
	private w0 offset = new w0();
	private GoldRegion[] regions = new GoldRegion[2];
	private GoldCollector collector;
	private RoadScene config;
	private Model modelComponent;
	private w0 modelPosition;

	public GoldSpawner(GoldRaceMode mode, GoldCollector collector) {
		super(mode.getEngine());
		this.collector = collector;
		config = mode.getConfig();
		modelComponent = (Model) config.playerCar
				.getComponent(Component.Type.MODEL3D);
		modelPosition = modelComponent.getPosition();
		// Shifts the stored position's a by 5 before offset copies it and initRegions places
		// region 0 at a + 3.
		modelPosition.a += 5f;
		offset.j(modelPosition);
		initRegions();
	}

	private void initRegions() {
		regions[0] = new GoldRegion(getEngine(), this.collector,
				config.barLength, 2500f);
		regions[0].translate(modelPosition.a + 3f, 0f,
				modelPosition.c + 200f);
		regions[0].setSpawnChance(0);
		regions[0].generate();
		regions[1] = new GoldRegion(getEngine(), this.collector,
				config.barLength, 2500f);
		w0 base = regions[0].getPosition();
		regions[1].translate(base.a, base.b, base.c + 2500f);
		// The pending big item is consumed once: it goes into this region and the static flag is
		// cleared.
		if (GoldRaceMode.bigGoldPending) {
			Logger.logInfo("gen big gold in start region");
			regions[1].setSpawnChance(100);
			regions[1].setItemValue(1000000);
			GoldRaceMode.bigGoldPending = false;
		}else{
			Logger.logInfo("dont gen big gold in start region");
			regions[1].setSpawnChance(0);
		}
		regions[1].generate();
		regions[1].setSpawnChance(0);
	}

	/**
	 * Example: with the car starting at c 0, regions sit at 200 and 2700; when the car passes
	 * 2700, the region at 200 becomes regions[1] at 5200.
	 */
	private void swapRegions() {
		GoldRegion old = regions[1];
		regions[1] = regions[0];
		regions[0] = old;
		regions[1].translate(0f, 0f, 5000f);
		regions[1].reset();
		if (normalCount > 0) {
			regions[1].setSpawnChance(100);
			regions[1].setItemValue(1000000);
			// A large request overrides the 1000000 value just set with 200000 for this one
			// region.
			if (bigCount > 0) {
				regions[1].setItemValue(200000);
				bigCount--;
			}
			normalCount--;
		}
		regions[1].generate();
		regions[1].setSpawnChance(0);
		regions[1].setItemValue(1000000);
	}

	private boolean shouldSwap(long delta) {
		GoldRegion newRegion = regions[1];
		float dist = modelComponent.getPosition().c
				- newRegion.getPosition().c;
		return dist > 0f;
	}

	private void advance(long delta) {
		if (shouldSwap(delta)) {
			swapRegions();
		}
	}

	public void update(long delta) {
		advance(delta);
	}

	/**
	 * Each call queues one region; a large call also counts toward the 200000 override in
	 * swapRegions.
	 */
	public void addGold(boolean large) {
		if (large) {
			bigCount++;
		}
		normalCount++;
	}

	@Override
	public void clearEngine() {
		super.clearEngine();
		for (int i = 0; i < regions.length; ++i) {
			regions[i].destroy();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		offset.j(modelPosition);
	}
	
	public GoldRegion getStartRegion(){
		return regions[0];
	}
	
	public GoldRegion getBigRegion(){
		return regions[1];
	}
}
