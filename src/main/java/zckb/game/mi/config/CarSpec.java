package zckb.game.mi.config;

import engine.render.w0;

/**
 * What CarFactory needs to build a car: model, texture, driving stats and start position.
 */
public class CarSpec {
	public String modelName;
	public String textureName;
	public int maxSpeed;
	public int acceleration;
	public int control;
	/** Null leaves the model where it was loaded. */
	public w0 spawnPosition;
	/** Enhanced cars add the bonuses to the three stats. */
	public boolean enhanced;
	public float bonusX;
	public float bonusY;
	public float bonusZ;
	/** Chance in percent that an NPC uses an item pad. */
	public float strength;
	/** Set on the settings screen. */
	public float sensitivity = 1f;

	public CarSpec(String modelName, String textureName, int maxSpeed, int acceleration,
			int control, w0 spawnPosition, boolean enhanced, float bonusX, float bonusY,
			float bonusZ, float strength) {
		this.modelName = modelName;
		this.textureName = textureName;
		this.maxSpeed = maxSpeed;
		this.acceleration = acceleration;
		this.control = control;
		this.spawnPosition = spawnPosition;
		this.enhanced = enhanced;
		this.bonusX = bonusX;
		this.bonusY = bonusY;
		this.bonusZ = bonusZ;
		this.strength = strength;
	}
}
