package game.savedata;

/**
 * One catalog entry read from record/car.xml. The img and name fields hold drawable resource IDs
 * looked up by name, not text, and are 0 when no drawable matches.
 */
public class CarInfo {
	private int id;
	private int img;
	private int name;
	private int maxSpeed;
	private int acceleration;
	private int control;
	private int price;

	public int getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(int acceleration) {
		this.acceleration = acceleration;
	}

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	/** The three stat rows of the enhance screen: top speed, acceleration, control. */
	public int getFirstStatLevel() {
		return maxSpeed;
	}

	public int getSecondStatLevel() {
		return acceleration;
	}

	public int getThirdStatLevel() {
		return control;
	}

	/** The enhanced car's picture, from the name tag. */
	public int getEnhancedIcon() {
		return name;
	}

	/** The car's picture, from the img tag. */
	public int getNormalIcon() {
		return img;
	}
}
