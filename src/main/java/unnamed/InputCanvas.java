/*
 * Passes each MIDP Canvas key, pointer and paint callback straight to a matching abstract handler.
 * The Canvas methods are final here, so subclasses must implement handleKeyPressed,
 * handleKeyReleased, the three pointer handlers and paintScreen instead of overriding them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class InputCanvas extends Canvas {
   public static boolean var_31b;

   protected final void keyPressed(int keyCode) {
      this.handleKeyPressed(keyCode);
   }

   protected final void keyReleased(int keyCode) {
      this.handleKeyReleased(keyCode);
   }

   protected final void pointerPressed(int x, int y) {
      this.handlePointerPressed(x, y);
   }

   protected final void pointerReleased(int x, int y) {
      this.handlePointerReleased(x, y);
   }

   protected final void pointerDragged(int x, int y) {
      this.handlePointerDragged(x, y);
   }

   protected final void paint(Graphics g) {
      this.paintScreen(g);
   }

   public abstract void handleKeyPressed(int keyCode);

   public abstract void handleKeyReleased(int keyCode);

   protected abstract void handlePointerPressed(int x, int y);

   protected abstract void handlePointerReleased(int x, int y);

   protected abstract void handlePointerDragged(int x, int y);

   protected abstract void paintScreen(Graphics g);
}
