package zckb.game.mi.drive;

/**
 * 赛道信息：由 RaceManager 从赛道 XML 的 env 元素读出
 */
public class RaceInfo {
	public int raceId;
	public String name;
	public String modelName;
	public String textureName;
	public String skyTexture;
	/** "sea" marks a track whose bar is collidable only during the move query (CollisionCar). */
	public String type;
	public int mode;
	/** Laps of the race, from the circles attribute. */
	public int laps;

	public RaceInfo(int raceId, String model, String texture, String sky, int circles) {
		this.raceId = raceId;
		this.name = model;
		this.type = model;
		this.modelName = model;
		this.textureName = texture;
		this.skyTexture = sky;
		this.laps = circles;
	}
}
