package zckb.game.mi.config;

/**
 * Debug switches. All are off except that the camera follows the player's car.
 */
public final class DebugConfig {

	/** Forces RaceInfo.mode to 1. */
	public static final boolean forceMode = false;

	public static boolean isCameraOnCar() {
		return true;
	}

	/** Camera on the first NPC car instead. */
	public static boolean isCameraOnNpc() {
		return false;
	}

	public static boolean isCollisionLocked() {
		return false;
	}

	/** Debug drawing during the race. */
	public static boolean isLogEnabled() {
		return false;
	}

	/** A touch on the race toggles pause. */
	public static boolean isCheatEnabled() {
		return false;
	}

	/** Reads the race XML from the SD card instead of the assets. */
	public static boolean useSdcard() {
		return false;
	}

	/** Waypoint markers in the race. */
	public static boolean isEnabled() {
		return false;
	}
}
