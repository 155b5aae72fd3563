/*
 * Draws the shared screen chrome on top of GameCanvas's static state: the bottom command bar with
 * up to three soft-key commands, framed boxes and panels, a quantity picker and a full-screen
 * background. handleCommandKeys turns key presses or a pointer release in one of three screen
 * columns into the activation of the left, centre or right MenuItem. paintCommands uses the touch
 * point that handleCommandKeys marks as active to highlight the pressed command. Colours come from
 * Chrome.palette, except the background. That value is held in this object, changed by the
 * set*Background methods and painted by paintBackground. Subclasses supply initMetrics and
 * initTouchPoints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public abstract class Skin {
   /**
    * Background colour used by paintBackground; it keeps this value until one of the
    * set*Background methods replaces it.
    */
   private int background = 0xf3e2b8;

   public abstract void initMetrics();

   public abstract void initTouchPoints();

   /**
    * Height of the command bar: GameCanvas.bottomOffset when positive, otherwise
    * BaseScreen.softKeyBarHeight.
    */
   private static int barHeight() {
      return GameCanvas.bottomOffset > 0 ? GameCanvas.bottomOffset : BaseScreen.softKeyBarHeight;
   }

   /**
    * Returns -1 unless the pointer is down or just released inside the bar, whose top edge is
    * raised by a margin of 4*View.scale. Otherwise it returns the screen third under the pointer.
    * Example: screenWidth 240 and pointerX 130 give 130*3/240 = 1, the centre. The clamp keeps
    * pointers at or past the edges in 0..2, so pointerX 240 gives 3, which becomes 2.
    */
   public final int commandIndexAtPointer() {
      if (!GameCanvas.pointerDown && !GameCanvas.pointerReleased) {
         return -1;
      }

      if (GameCanvas.pointerY < GameCanvas.clipHeight - barHeight() - 4 * View.scale) {
         return -1;
      }

      int index = GameCanvas.pointerX * 3 / GameCanvas.screenWidth;
      return index < 0 ? 0 : (index > 2 ? 2 : index);
   }

   public final void handleCommandKeys(MenuItem left, MenuItem centre, MenuItem right) {
      int index = this.commandIndexAtPointer();
      // The highlight shows only while the pointer is held; on release or with no touch,
      // activeTouchPoint becomes null.
      GameCanvas.activeTouchPoint = index >= 0 && GameCanvas.pointerDown ? GameCanvas.touchPoints[index] : null;
      MenuItem command = null;
      // At most one command fires per call. Keys are checked in the order left (12), right (13),
      // centre (5), and all of them take precedence over a pointer release.
      if (left != null && GameCanvas.consumeKey(12)) {
         command = left;
      } else if (right != null && GameCanvas.consumeKey(13)) {
         command = right;
      } else if (centre != null && GameCanvas.consumeKey(5)) {
         command = centre;
      } else if (GameCanvas.pointerReleased && index >= 0) {
         command = index == 0 ? left : (index == 1 ? centre : right);
         if (command != null) {
            GameCanvas.pointerReleased = false;
         }
      }

      if (command != null) {
         command.activate();
      }
   }

   public final void paintCommandBar(Graphics g) {
      int height = barHeight();
      g.setColor(Chrome.palette[1]);
      g.fillRect(0, GameCanvas.clipHeight - height, GameCanvas.screenWidth, height);
   }

   /**
    * Skips a slot whose command is null, has a null or empty label, or has no touch point. For the
    * active slot it fills a highlight as wide as the label plus 8. The highlight starts at 0 for
    * the left slot, is centred on the touch point for the centre slot and ends at the touch point
    * for the right slot. Other slots get the soft-key image only on pointer devices.
    */
   public final void paintCommands(Graphics g, MenuItem left, MenuItem centre, MenuItem right) {
      MenuItem[] commands = new MenuItem[] {left, centre, right};
      int height = barHeight();
      // Centres font1 text vertically in the bar: with bar height 30 and font height 14, y =
      // clipHeight - 15 - 7 = clipHeight - 22.
      int y = GameCanvas.clipHeight - height / 2 - View.font1Height / 2;
      for (int i = 0; i < 3; ++i) {
         if (commands[i] == null || commands[i].label == null || commands[i].label.length() == 0 || GameCanvas.touchPoints[i] == null) {
            continue;
         }

         int x = GameCanvas.touchPoints[i].x;
         if (GameCanvas.activeTouchPoint == GameCanvas.touchPoints[i]) {
            int w = GameCanvas.font1.stringWidth(commands[i].label) + 8;
            g.setColor(Chrome.palette[6]);
            g.fillRect(i == 0 ? 0 : (i == 1 ? x - w / 2 : x - w), GameCanvas.clipHeight - height, w, height);
         } else if (GameCanvas.hasPointer && BaseScreen.softKeyImage != null) {
            g.drawImage(BaseScreen.softKeyImage, x, GameCanvas.clipHeight - height / 2, Graphics.HCENTER | Graphics.VCENTER);
         }

         // The align codes are 0 for left at x=2, 2 for centred on the touch point and 1 for
         // right-aligned at screenWidth-2, the same mapping SystemFont uses.
         if (i == 0) {
            GameCanvas.font1.drawString(g, commands[i].label, 2, y, 0);
         } else if (i == 1) {
            GameCanvas.font1.drawString(g, commands[i].label, x, y, 2);
         } else {
            GameCanvas.font1.drawString(g, commands[i].label, GameCanvas.screenWidth - 2, y, 1);
         }
      }
   }

   /**
    * Style 1 rounds the corners with an arc of 8*View.scale; any other style draws square corners.
    * The border is drawn twice, the second time one pixel inset, giving a two-pixel outline inside
    * the w by h area.
    */
   public final void paintBox(Graphics g, int x, int y, int w, int h, int fill, int border, int style) {
      int arc = style == 1 ? 8 * View.scale : 0;
      g.setColor(fill);
      g.fillRoundRect(x, y, w, h, arc, arc);
      g.setColor(border);
      g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
      g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, arc, arc);
   }

   public final void paintPanel(Graphics g, int x, int y, int w, int h) {
      this.paintBox(g, x, y, w, h, Chrome.palette[2], Chrome.palette[3], 1);
   }

   public final void paintMenuPanel(Graphics g, int x, int y, int w, int h) {
      this.paintBox(g, x, y, w, h, Chrome.palette[1], Chrome.palette[7], 1);
   }

   public final void paintStyledPanel(Graphics g, int x, int y, int w, int h, int style) {
      this.paintBox(g, x, y, w, h, Chrome.palette[2], Chrome.palette[3], style);
   }

   public final void paintHighlight(Graphics g, int y, int w, int h) {
      g.setColor(Chrome.palette[6]);
      g.fillRect(0, y, w, h);
   }

   public final void drawText(Graphics g, String text, int x, int y, int align) {
      GameCanvas.font0.drawString(g, text, x, y, align);
   }

   /**
    * Takes the height before the width. Draws the outer box, then a titleWidth by titleHeight box
    * centred on its top edge, then the title centred in that box using View.font1Height.
    */
   public final void paintTitledPanel(Graphics g, int x, int y, int h, int w, int tab, int tabState, int fill, int titleWidth, int titleHeight, int tabCount, int style, int titleFill, int border, String title) {
      this.paintBox(g, x, y, w, h, fill, border, style);
      int titleX = x + (w - titleWidth) / 2;
      this.paintBox(g, titleX, y, titleWidth, titleHeight, titleFill, border, style);
      GameCanvas.font1.drawString(g, title, x + w / 2, y + (titleHeight - View.font1Height) / 2, 2);
   }

   /**
    * Places the popup below the selected grid cell, centred on that cell horizontally. Example:
    * selected 5, columns 4, cellSize 40 and panelWidth 100 give x = 1*40 + 20 - 50 = 10 and y =
    * (1+1)*40 = 80.
    */
   public final void paintQuantityPanel(Graphics g, int selected, int columns, int cellSize, int panelWidth, int panelHeight, int tab, int quantity, String detail, int flashMinus, int flashPlus) {
      int x = selected % columns * cellSize + cellSize / 2 - panelWidth / 2;
      int y = (selected / columns + 1) * cellSize;
      // Clamps in screen coordinates by adding the current translation. A left edge more than 5 px
      // off-screen moves to screen x 5, and a right overflow moves the panel flush with the right
      // edge. The left check runs first.
      if (x + g.getTranslateX() + 5 < 0) {
         x = 5 - g.getTranslateX();
      } else if (x + g.getTranslateX() + panelWidth > GameCanvas.screenWidth) {
         x = GameCanvas.screenWidth - panelWidth - g.getTranslateX();
      }

      this.paintBox(g, x, y, panelWidth, panelHeight, Chrome.palette[2], Chrome.palette[3], 1);
      GameCanvas.font0.drawString(g, detail, x + panelWidth / 2, y + View.padding + 2, 2);
      // The inner height is split into quarters, and the minus, quantity and plus row sits 1.5
      // quarters below the top padding plus 8.
      int row = (panelHeight - (View.padding << 1)) / 4;
      int centreY = y + View.padding + 8 + row / 2 + row;
      int centreX = x + panelWidth / 2;
      // Sets the buttons' distance from the centre: GameCanvas.initFlag 0 gives 35/2 + 10 = 27,
      // and 1 gives 35 + 10 = 45.
      int step = 35 * (GameCanvas.initFlag + 1) / 2 + 10;
      int size = 10 + 10 * View.scale;
      // A positive flashMinus or flashPlus fills that button with palette[6] instead of
      // palette[4].
      this.paintBox(g, centreX - step - size / 2, centreY - size / 2, size, size, flashMinus > 0 ? Chrome.palette[6] : Chrome.palette[4], Chrome.palette[3], 1);
      this.paintBox(g, centreX + step - size / 2, centreY - size / 2, size, size, flashPlus > 0 ? Chrome.palette[6] : Chrome.palette[4], Chrome.palette[3], 1);
      GameCanvas.font0.drawString(g, "-", centreX - step, centreY - View.font0Height / 2, 2);
      GameCanvas.font0.drawString(g, "+", centreX + step, centreY - View.font0Height / 2, 2);
      GameCanvas.font0.drawString(g, String.valueOf(quantity), centreX, centreY - View.font0Height / 2, 2);
   }

   public final void paintBackground(Graphics g) {
      g.setColor(this.background);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.clipHeight);
   }

   public final void paintLogo(Graphics g, int x, int y) {
      if (LogoScreen.logo != null) {
         g.drawImage(LogoScreen.logo, x, y, Graphics.HCENTER | Graphics.VCENTER);
      }
   }

   /**
    * Map type 1 uses a fixed green. Any other type copies Chrome.palette[0] at call time, so later
    * palette changes take effect only after another call.
    */
   public final void setMapBackground(byte mapType) {
      this.background = mapType == 1 ? 0x8ec96a : Chrome.palette[0];
   }

   public final void setTableBackground() {
      this.background = 0x1e6b33;
   }

   public final void setRoomBackground() {
      this.background = 0x2a4f7a;
   }
}
