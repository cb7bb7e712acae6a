package game.view2d.game;

/**
 * Fixed layout values that no code here changes; offscreenX is negative.
 */
public class GameMetrics {
   private static float leftPadding = 18f;
   private static float screenWidth = 590f;
   private static float topMargin = 70f;
   private static float offscreenX = -50f;

   public static float getTopMargin() {
      return topMargin;
   }

   public static float getOffscreenX() {
      return offscreenX;
   }

   public static float getLeftPadding() {
      return leftPadding;
   }

   public static float getScreenWidth() {
      return screenWidth;
   }

}
