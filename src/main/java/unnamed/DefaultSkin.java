/*
 * Skin that sets the shared layout sizes from font heights and the scale. It places three soft-key
 * touch points on the bottom bar line, at one sixth, the centre and five sixths of the screen
 * width.
 */
package unnamed;

import main.GameCanvas;

public final class DefaultSkin extends Skin {

   public final void initMetrics() {
      View.padding = 3 * View.scale;
      BaseScreen.softKeyBarHeight = View.font1Height + 6;
      BaseScreen.menuRowHeight = View.font0Height + 10 * View.scale + 5 * GameCanvas.initFlag;
      Chrome.headerHeight = View.font1Height + 8;
      // initTouchPoints reads bottomOffset, so it depends on initMetrics having run first to set
      // it to the soft key bar height.
      GameCanvas.bottomOffset = BaseScreen.softKeyBarHeight;
   }

   public final void initTouchPoints() {
      int y = GameCanvas.clipHeight - GameCanvas.bottomOffset;
      GameCanvas.touchPoints[0] = new Point(GameCanvas.screenWidth / 6, y);
      GameCanvas.touchPoints[1] = new Point(GameCanvas.centerX, y);
      GameCanvas.touchPoints[2] = new Point(GameCanvas.screenWidth - GameCanvas.screenWidth / 6, y);
   }
}
