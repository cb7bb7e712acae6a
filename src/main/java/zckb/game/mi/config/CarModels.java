package zckb.game.mi.config;

import zckb.game.race.display.RaceUtil;

/**
 * The four player cars. Car n (index n - 1) uses the 3D model and texture "car_n".
 */
public final class CarModels {
	private static final int[] MAX_SPEED = { 800, 900, 1000, 1100 };
	private static final int[] ACCELERATION = { 200, 250, 300, 350 };
	private static final int[] CONTROL = { 10, 12, 14, 16 };

	private static final CarSpec[] specs = new CarSpec[4];

	static {
		for (int i = 0; i < specs.length; i++) {
			specs[i] = new CarSpec(getModel(i), getTexture(i), MAX_SPEED[i], ACCELERATION[i],
					CONTROL[i], null, false, MAX_SPEED[i] / 10, ACCELERATION[i] / 10, 2, 100);
		}
	}

	public static String getModel(int carIndex) {
		return "car_" + (carIndex + 1);
	}

	public static String getTexture(int carIndex) {
		return "car_" + (carIndex + 1);
	}

	/** The player's car; enhanced when the car is in GameState.strengList. */
	public static CarSpec getSpec(int carIndex) {
		CarSpec spec = specs[carIndex];
		spec.enhanced = RaceUtil.containsStage(carIndex);
		return spec;
	}

	public static void saveSpec(int carIndex, CarSpec spec) {
		specs[carIndex] = spec;
	}
}
