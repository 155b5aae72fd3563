/*
 * Abstract font that leaves drawing, measuring and line height to subclasses and builds line
 * wrapping on top of stringWidth alone. wrap splits the text at newline characters, then breaks
 * each piece into lines no wider than the given width, breaking at the last space before the
 * overflow point where there is one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameFont {

   public abstract void drawString(Graphics g, String text, int x, int y, int align);

   public abstract int stringWidth(String text);

   public abstract int getHeight();

   public final String[] wrap(String text, int width) {
      Vector lines = new Vector();
      int start = 0;
      // Using <= keeps a final empty line after a trailing newline, and an empty text still yields
      // one empty line.
      while (start <= text.length()) {
         int end = text.indexOf('\n', start);
         if (end == -1) {
            end = text.length();
         }

         String line = text.substring(start, end);
         while (this.stringWidth(line) > width) {
            int cut = line.length() - 1;
            // The cut shrinks until the prefix fits, and it is forced to at least 1, so every pass
            // emits one or more characters and the loop progresses even when a single character is
            // wider than width.
            while (cut > 0 && this.stringWidth(line.substring(0, cut)) > width) {
               --cut;
            }

            int space = line.lastIndexOf(' ', cut);
            if (space > 0) {
               cut = space;
            } else if (cut < 1) {
               cut = 1;
            }

            lines.addElement(line.substring(0, cut));
            // trim drops the space the line was broken at, along with any other leading or
            // trailing spaces.
            line = line.substring(cut).trim();
         }

         lines.addElement(line);
         start = end + 1;
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }
}
