package game.view2d.game;

/**
 * Fixed follow-camera values that no code here changes: the field of view in degrees and the
 * camera's offset from the car; cameraOffsetY is negative.
 */
public class GameMetrics {
   private static float cameraOffsetX = 18f;
   private static float cameraOffsetZ = 590f;
   private static float fov = 70f;
   private static float cameraOffsetY = -50f;

   public static float getFov() {
      return fov;
   }

   public static float getCameraOffsetY() {
      return cameraOffsetY;
   }

   public static float getCameraOffsetX() {
      return cameraOffsetX;
   }

   public static float getCameraOffsetZ() {
      return cameraOffsetZ;
   }

}
