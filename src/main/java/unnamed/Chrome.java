/*
 * Draws a centred framed panel with a row of header tabs, sized by each call to setUp and shared
 * as one instance. setUp stores the title, the content size and the tab count. updateLayout then
 * clamps the width to the screen and centres the box above the soft-key bar. paint draws the frame
 * and every tab, then the title over the selected tab. Building the instance loads the arrow image
 * from the UI pack into a sprite sheet whose frame size is the whole image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class Chrome {
   public static Chrome instance;
   public static int headerHeight;
   /**
    * Shared colours as 0xRRGGBB values; entry 2 fills panels, 3 borders them, and 4 to 7 colour
    * cells and tabs.
    */
   public static int[] palette = new int[] {0xf3e2b8, 0x3b2412, 0xfff4d6, 0x8a5a2b, 0xe9d3a0, 0xb08850, 0xffd27f, 0xd9a441};
   public static String var_358;
   public static SpriteSheet arrowSprite;
   public int contentTop;
   public int fillColor = palette[2];
   public int titleColor = 0x2e7d32;
   public int borderColor = palette[3];
   private int contentX;
   public int contentWidth;
   public int contentHeight;
   private String title = "";
   private int tab;
   private int[] tabStates = new int[1];

   public static Chrome getInstance() {
      if (instance == null) {
         instance = new Chrome();
      }

      return instance;
   }

   private Chrome() {
      ImagePack.open(UiTexts.uiPack);
      Image arrow = ImagePack.load("ar");
      ImagePack.close();
      arrowSprite = new SpriteSheet(arrow, arrow.getWidth(), arrow.getHeight());
   }

   public final void setUp(String title, int width, int height, int tabCount) {
      this.title = title;
      this.tab = 0;
      // At least one state slot is kept, so paint never divides by a tab count of zero.
      this.tabStates = new int[tabCount < 1 ? 1 : tabCount];
      this.contentWidth = width;
      this.contentHeight = height;
      this.updateLayout();
   }

   public final void updateLayout() {
      if (this.contentWidth > GameCanvas.screenWidth) {
         this.contentWidth = GameCanvas.screenWidth;
      }

      this.contentX = (GameCanvas.screenWidth - this.contentWidth) / 2;
      // Centres the panel vertically in the area above the soft-key bar, pinned to 0 when the
      // panel is taller; e.g. screen 320, bar 20 and height 200 give 150 - 100 = 50.
      this.contentTop = (GameCanvas.screenHeight - BaseScreen.softKeyBarHeight) / 2 - this.contentHeight / 2;
      if (this.contentTop < 0) {
         this.contentTop = 0;
      }
   }

   public final void setTitle(String title, int tab) {
      this.title = title;
      this.tab = tab;
   }

   public final void setTabState(int state, int tab) {
      // Tab indexes outside the range are ignored.
      if (tab >= 0 && tab < this.tabStates.length) {
         this.tabStates[tab] = state;
      }
   }

   /**
    * Maps the tap's x to a tab index and returns the step toward it from the selected tab; e.g.
    * width 180, 3 tabs and a tap 130 pixels in give 130 * 3 / 180 = 2, so from tab 0 the step is
    * 1. The result is 0 with fewer than two tabs or a tap outside the header.
    */
   public final int tabStepFromPointer() {
      if (this.tabStates.length < 2 || !GameCanvas.isPointerInside(this.contentX, this.contentTop, this.contentWidth, headerHeight)) {
         return 0;
      }

      int touched = (GameCanvas.pointerX - this.contentX) * this.tabStates.length / this.contentWidth;
      return touched < this.tab ? -1 : (touched > this.tab ? 1 : 0);
   }

   public final void paint(Graphics g) {
      GameCanvas.resetClip(g);
      GameCanvas.layout.paintBox(g, this.contentX, this.contentTop, this.contentWidth, this.contentHeight, palette[2], palette[3], 1);
      int count = this.tabStates.length;
      int tabWidth = this.contentWidth / count;
      for (int i = 0; i < count; ++i) {
         // The selected tab uses titleColor, tabs in state 4 use palette entry 5, and all others
         // use entry 7.
         int fill = i == this.tab ? this.titleColor : (this.tabStates[i] == 4 ? palette[5] : palette[7]);
         GameCanvas.layout.paintBox(g, this.contentX + i * tabWidth, this.contentTop, tabWidth, headerHeight, fill, palette[3], 1);
      }

      // The title is centred over the selected tab and vertically within the header, using the
      // height of font1.
      GameCanvas.font1.drawString(g, this.title, this.contentX + this.tab * tabWidth + tabWidth / 2, this.contentTop + (headerHeight - View.font1Height) / 2, 2);
   }

   /**
    * Fills the cell inset by 1 pixel, then outlines it one pixel inside its edge.
    */
   public static void drawCell(Graphics g, int x, int y, int w, int h) {
      g.setColor(palette[4]);
      g.fillRect(x + 1, y + 1, w - 2, h - 2);
      g.setColor(palette[5]);
      g.drawRect(x + 1, y + 1, w - 3, h - 3);
   }

   public static void fillRect(int x, int y, int w, int h, int color, Graphics g) {
      g.setColor(color);
      g.fillRect(x, y, w, h);
   }
}
