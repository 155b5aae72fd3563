/*
 * GameFont backed by the platform system font. A style index picks the style, size and colour from
 * three parallel tables. drawString maps the game's align codes to Graphics anchors and, for some
 * indexes, draws a black outline under the text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SystemFont extends GameFont {
   /**
    * The tables have 8 entries, so the index must be 0..7; a larger index throws
    * ArrayIndexOutOfBoundsException in the constructor.
    */
   private static final int[] STYLES = {Font.STYLE_PLAIN, Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_BOLD};
   private static final int[] SIZES = {Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_MEDIUM};
   private static final int[] COLORS = {0x000000, 0xffffff, 0xffffff, 0x3a2000, 0xffff00, 0xffcc00, 0xffffff, 0x000000};
   private Font font;
   private int color;
   private boolean outlined;

   public SystemFont(int index) {
      this.font = Font.getFont(Font.FACE_SYSTEM, STYLES[index], SIZES[index]);
      this.color = COLORS[index];
      // Only indexes 4 and 6 get an outline.
      this.outlined = index == 4 || index == 6;
   }

   public final void drawString(Graphics g, String text, int x, int y, int align) {
      if (text == null) {
         return;
      }

      // Align 1 is right, 2 is centred and any other value is left; y is always the top of the
      // text.
      int anchor = Graphics.TOP | Graphics.LEFT;
      if (align == 1) {
         anchor = Graphics.TOP | Graphics.RIGHT;
      } else if (align == 2) {
         anchor = Graphics.TOP | Graphics.HCENTER;
      }

      g.setFont(this.font);
      // The outline is the text drawn in black at four one-pixel offsets before the coloured pass
      // covers the centre.
      if (this.outlined) {
         g.setColor(0);
         g.drawString(text, x - 1, y, anchor);
         g.drawString(text, x + 1, y, anchor);
         g.drawString(text, x, y - 1, anchor);
         g.drawString(text, x, y + 1, anchor);
      }

      g.setColor(this.color);
      g.drawString(text, x, y, anchor);
   }

   public final int stringWidth(String text) {
      return this.font.stringWidth(text);
   }

   public final int getHeight() {
      return this.font.getHeight();
   }
}
