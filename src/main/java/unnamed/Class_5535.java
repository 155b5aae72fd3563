package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Class_5535 extends Canvas {
   public static boolean var_31b;

   protected final void keyPressed(int keyCode) {
      this.sub_13e(keyCode);
   }

   protected final void keyReleased(int keyCode) {
      this.sub_184(keyCode);
   }

   protected final void pointerPressed(int x, int y) {
      this.sub_5a(x, y);
   }

   protected final void pointerReleased(int x, int y) {
      this.sub_b3(x, y);
   }

   protected final void pointerDragged(int x, int y) {
      this.sub_4b(x, y);
   }

   protected final void paint(Graphics g) {
      this.sub_eb(g);
   }

   public abstract void sub_13e(int keyCode);

   public abstract void sub_184(int keyCode);

   protected abstract void sub_5a(int x, int y);

   protected abstract void sub_b3(int x, int y);

   protected abstract void sub_4b(int x, int y);

   protected abstract void sub_eb(Graphics g);
}
