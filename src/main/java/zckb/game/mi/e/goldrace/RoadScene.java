/*
 * Loads the gold-race scene: the player car first, then road, two barrier rows, sea and lights,
 * each built by cloning a resource along the third axis. buildArrays then pairs each built object
 * with one clone offset by the full road length, so two copies lie end to end. GoldSpawner reads
 * barLength and playerCar from here, and getBarriers hands out the bar1 pair.
 */
package zckb.game.mi.e.goldrace;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.debug.Profiler;
import com.belletra.f3d.loader.ResourceManager;
import com.belletra.f3d.scene.BaseScene;
import engine.render.l0;
import zckb.game.mi.config.CarModels;
import zckb.game.mi.config.CarSpec;
import zckb.game.mi.control.ToastHelper;
import game.savedata.GameState;
import zckb.game.mi.drive.CarFactory;
import zckb.game.mi.drive.RaceInfo;
import zckb.game.mi.drive.RaceLoader;
import zckb.game.mi.loading.LoadProgress;

public class RoadScene extends RaceLoader {

	private l0 road;
	private l0 bar1;
	private l0 bar2;
	private l0 sea;
	private l0 bridge;
	private l0 light;
	/**
	 * Total length of one built road row: 36 times the depth of one road piece.
	 */
	float roadLength;
	/**
	 * Width of the road resource; GoldSpawner passes it to both GoldRegion constructors.
	 */
	float barLength;
	l0[] roadPieces;
	l0[] bar1Pieces;
	l0[] bar2Pieces;
	l0[] lightPieces;
	l0[] seaPieces;
	l0[] bridgePieces;

	public RoadScene(RaceInfo info) {
		super(info);
	}

	/**
	 * Example: count 3 and step 10 combine the copy of base with clones at 10 and 20 through l0.a;
	 * count 1 returns only the copy.
	 */
	private l0 buildRow(l0 base, float step, int count) {
		l0 result = new l0(base, false);
		for (int i = 1; i < count; ++i) {
			l0 next = ToastHelper
					.cloneWithFlags(base, true, true);
			next.a(0f, 0f, step * i);
			next.N();
			result = l0.a(result, next);
		}
		result.e(true);
		return result;
	}

	private void spawnPlayerCar(GameContext context) {
		Profiler.logFlag(playerCar == null);
		CarSpec spec = CarModels.getSpec(GameState.carIndex);
		playerCar = CarFactory.createCar(
				CarFactory.CarType.PLAYER_OF_GOLD_RACE, spec, this, context);
	}

	private void buildRoad(GameContext context) {
		l0 roadBase = ResourceManager.objects.get("road");
		float roadSegmentLength = ToastHelper.getDepth(roadBase);
		barLength = ToastHelper.getWidth(roadBase);
		Logger.logInfo("road len: " + roadSegmentLength);
		int roadCount = 36;

		road = buildRow(roadBase, roadSegmentLength, roadCount);
		roadLength = roadCount * roadSegmentLength;
		Logger.logInfo("road group len: " + roadLength);
		bar1 = buildRow(ResourceManager.objects.get("bar_1"),
				roadSegmentLength, roadCount);
		bar2 = buildRow(ResourceManager.objects.get("bar_2"),
				roadSegmentLength, roadCount);

		l0 seaPiece = ResourceManager.objects.get("sea");
		float seaLength = ToastHelper.getDepth(seaPiece);
		Logger.logInfo("sea len: " + seaLength);
		// The sea uses its own depth and only 2 pieces, not the road's 36.
		sea = buildRow(seaPiece, seaLength, 2);
		sea.a(0f, 10f, 0f);

		bridge = ResourceManager.objects.get("bridge");
		float bridgeLen = ToastHelper.getDepth(bridge);
		Logger.logInfo("bridge len: " + bridgeLen);

		// 6 lights spaced 6 road pieces apart span 36 pieces, the same length as the road row.
		light = buildRow(
				ResourceManager.objects.get("light"),
				roadSegmentLength * 6, 6);
		light.b(255);
	}

	/**
	 * holder[0] is base itself, not a copy; only holder[1] is cloned and offset by offset.
	 */
	private void fillPair(l0 base, l0[] holder, float offset) {
		holder[0] = base;
		holder[1] = ToastHelper.cloneWithFlags(holder[0],
				true, true);
		holder[1].a(0f, 0f, offset);
		holder[0].e(true);
		holder[1].e(true);
	}

	private void buildArrays() {
		roadPieces = new l0[2];
		bar1Pieces = new l0[2];
		bar2Pieces = new l0[2];
		lightPieces = new l0[2];
		seaPieces = new l0[2];
		bridgePieces = new l0[2];

		fillPair(road, roadPieces, roadLength);
		fillPair(bar1, bar1Pieces, roadLength);
		bar1Pieces[0].b(255);
		bar1Pieces[1].b(255);
		fillPair(bar2, bar2Pieces, roadLength);
		fillPair(light, lightPieces, roadLength);
		fillPair(sea, seaPieces, roadLength);
		seaPieces[0].c(2f);
		seaPieces[1].c(2f);
		// The bridge is one resource, not a built row, and is still offset by roadLength.
		fillPair(bridge, bridgePieces, roadLength);
		bar1Pieces[0].a(1);
		bar1Pieces[1].a(1);
	}

	@Override
	protected void load(BaseScene scene) {
		super.load(scene);
		LoadProgress.setProgress(30);
		// The car comes first because playerCar, set here, is what GoldSpawner, RaceEvents and
		// the other systems read their components from.
		spawnPlayerCar(scene.getEngine());
		LoadProgress.setProgress(60);
		buildRoad(scene.getEngine());
		LoadProgress.setProgress(80);
		buildArrays();
		LoadProgress.setProgress(99);
	}

	@Override
	public l0[] getBarriers() {
		// A new two-element array on each call, holding the bar1 pair only.
		return new l0[] {bar1Pieces[0],bar1Pieces[1] };
	}
}
