package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public abstract class Class_2067 extends Class_1a52 {
   public static int var_a0;
   public static Image var_2ca;
   public static Image var_385;
   public static Image var_200;
   public static int var_441;
   public static int var_49c;
   public static int var_510;
   public int var_3e6;

   public void sub_a2() {
      GameCanvas.currentScreen = this;
      Class_2495.var_2c1 = this;
      GameCanvas.clearPressedKeys();
   }

   public void sub_117() {
   }

   public void sub_588() {
   }

   public void sub_1ed(int keyCode) {
   }

   public void sub_33b(int command, int arg) {
   }

   public void sub_721(Graphics g) {
   }

   public void sub_6c6(Graphics g) {
      GameCanvas.resetClip(g);
      if (var_441 > 0 && var_385 != null && GameCanvas.currentScreen == this) {
         int x = GameCanvas.screenWidth - var_385.getWidth() - 2;
         g.drawImage(var_385, x, 2, 0);
         GameCanvas.font1.sub_c(g, String.valueOf(var_441), x + var_385.getWidth() / 2, 2 + var_385.getHeight() - var_503, 2);
      }

      if (GameCanvas.overlay == null && GameCanvas.popup == null && GameCanvas.modal == null) {
         super.sub_6c6(g);
      }
   }

   public static void sub_6a() {
      GameCanvas.overlay = null;
      GameCanvas.clearPressedKeys();
      GameCanvas.clearHeldKeys();
   }
}
