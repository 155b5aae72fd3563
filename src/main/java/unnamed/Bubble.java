/*
 * Models a speech bubble that has a lifetime in ticks, wrapped text and a frame built from corner
 * sprites plus a tail image. setText sizes the bubble, tick counts its lifetime down, and paint
 * draws the frame and text centred above the anchor. On the room screen, tick also pulls the
 * anchor back on screen. Corner sheets and tails load once, and both are indexed by style 0 or 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class Bubble {
   private int ttl;
   public int x;
   public int y;
   public int height;
   private int width;
   /**
    * Corner size in pixels (8); it also sets the minimum height, 16.
    */
   private static short corner;
   public String[] lines;
   private static SpriteSheet[] corners;
   private static Image[] tails;
   private byte style;

   static {
      corners = new SpriteSheet[2];
      tails = new Image[2];
      ImagePack.open(UiTexts.uiPack);
      corner = 8;
      corners[0] = SpriteSheet.load("c", corner, corner);
      corners[1] = SpriteSheet.load("cB", corner, corner);
      tails[0] = ImagePack.load("ar");
      tails[1] = ImagePack.load("ara");
      ImagePack.close();
   }

   public Bubble() {
      this.style = 0;
   }

   public Bubble(int ttl, String text, byte style) {
      this.style = 0;
      this.style = style;
      this.setText(ttl, text);
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   /**
    * Returns true once expired. A ttl of 3 gives 2, 1, 0, so the third call returns true; a ttl of
    * 0, the default, expires on the first call.
    */
   public final boolean tick() {
      if(this.ttl > 0) {
         --this.ttl;
      }

      if(this.ttl == 0) {
         return true;
      } else {
         if(GameCanvas.currentScreen == RoomScreen.instance) {
            // On the room screen the anchor is clamped so the top of the bubble and its sides stay
            // on screen.
            if(this.y - this.height < 0) {
               this.y = this.height + 10;
            }

            if(this.x - 30 < 0) {
               this.x = 32;
            }

            if(this.x + 30 > GameCanvas.screenWidth) {
               this.x = GameCanvas.screenWidth - 40;
            }
         }

         return false;
      }
   }

   public final void setText(int ttl, String text) {
      // Example with scale 1, a font height of 12 and two lines: the wrap width is 55 and the
      // height is 12*2+8 = 32. A single line instead takes the text width plus 20, never less than
      // 30*scale.
      this.width = 80 * View.scale;
      this.lines = GameCanvas.font3.wrap(text, this.width - 25);
      this.height = View.font3Height * this.lines.length + 4 + 4;
      if(this.height < corner << 1) {
         this.height = corner << 1;
      }

      if(this.lines.length == 1) {
         this.width = GameCanvas.font3.stringWidth(this.lines[0]) + 20;
      }

      if(this.width < 30 * View.scale) {
         this.width = 30 * View.scale;
      }

      this.ttl = ttl;
   }

   public final void paint(Graphics graphics) {
      int scale = View.scale;
      if(GameCanvas.currentScreen == RoomScreen.instance) {
         // Room-screen coordinates are used unscaled.
         scale = 1;
      }

      // The frame's bottom sits at the anchor y and the tail is drawn just below it; style 1 uses
      // different fill and edge colours.
      drawFrame(graphics, this.x * scale - this.width / 2, this.y * scale - this.height, this.width, this.height, this.style == 1?16773580:16777215, this.style == 1?14957056:1, this.style);
      graphics.drawImage(tails[this.style], this.x * scale, this.y * scale - 1, 17);
      byte lineHeight = View.font3Height;

      for(int i = 0; i < this.lines.length; ++i) {
         // The x expression reduces to the anchor x. The block of lines is centred vertically on
         // the frame's middle.
         GameCanvas.font3.drawString(graphics, this.lines[i], this.x * scale - this.width / 2 + this.width / 2, this.y * scale - this.height / 2 + i * lineHeight - this.lines.length * lineHeight / 2, 2);
      }

   }

   /**
    * Corner frames 0, 1, 3 and 2 go top-left, top-right, bottom-left and bottom-right. Three fills
    * cover the top strip, the bottom strip (one row short) and the middle. One-pixel edges are
    * then drawn along the straight sides between the corners.
    */
   public static void drawFrame(Graphics graphics, int x, int y, int w, int h, int fill, int edge, byte style) {
      corners[style].drawFrameTopLeft(0, x, y, 0, graphics);
      corners[style].drawFrameTopLeft(1, x + w - corner, y, 0, graphics);
      corners[style].drawFrameTopLeft(3, x, y + h - corner, 0, graphics);
      corners[style].drawFrameTopLeft(2, x + w - corner, y + h - corner, 0, graphics);
      graphics.setColor(fill);
      graphics.fillRect(x + corner, y, w - (corner << 1), corner);
      graphics.fillRect(x + corner, y + h - corner, w - (corner << 1), corner - 1);
      graphics.fillRect(x, y + corner, w, h - (corner << 1));
      graphics.setColor(edge);
      graphics.fillRect(x + corner, y, w - (corner << 1), 1);
      graphics.fillRect(x + corner, y + h - 1, w - (corner << 1), 1);
      graphics.fillRect(x, y + corner, 1, h - (corner << 1));
      graphics.fillRect(x + w - 1, y + corner, 1, h - (corner << 1));
   }
}
