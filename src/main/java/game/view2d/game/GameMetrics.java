package game.view2d.game;

/**
 * Fixed follow-camera values that no code here changes: the field of view in degrees, the
 * camera's extra height and distance behind the car, and how far ahead it looks; extraDistance
 * is negative.
 */
public class GameMetrics {
   private static float extraHeight = 18f;
   private static float lookAhead = 590f;
   private static float fov = 70f;
   private static float extraDistance = -50f;

   public static float getFov() {
      return fov;
   }

   public static float getExtraDistance() {
      return extraDistance;
   }

   public static float getExtraHeight() {
      return extraHeight;
   }

   public static float getLookAhead() {
      return lookAhead;
   }

}
