package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class Class_a33 {
   public static Class_a33 var_109;
   public static int var_45a;
   public static int[] var_155 = new int[] {0xf3e2b8, 0x3b2412, 0xfff4d6, 0x8a5a2b, 0xe9d3a0, 0xb08850, 0xffd27f, 0xd9a441};
   public static String var_358;
   public static Class_283e var_e6;
   public int var_2a2;
   public int var_309 = var_155[2];
   public int var_420 = 0x2e7d32;
   public int var_402 = var_155[3];
   private int contentX;
   public int contentWidth;
   public int contentHeight;
   private String title = "";
   private int tab;
   private int[] tabStates = new int[1];

   public static Class_a33 sub_47() {
      if (var_109 == null) {
         var_109 = new Class_a33();
      }

      return var_109;
   }

   private Class_a33() {
      Class_13e7.sub_58(Class_1b64.var_134d);
      Image arrow = Class_13e7.sub_26("ar");
      Class_13e7.sub_f();
      var_e6 = new Class_283e(arrow, arrow.getWidth(), arrow.getHeight());
   }

   public final void sub_aa(String title, int width, int height, int tabCount) {
      this.title = title;
      this.tab = 0;
      this.tabStates = new int[tabCount < 1 ? 1 : tabCount];
      this.contentWidth = width;
      this.contentHeight = height;
      this.sub_e1();
   }

   public final void sub_e1() {
      if (this.contentWidth > GameCanvas.screenWidth) {
         this.contentWidth = GameCanvas.screenWidth;
      }

      this.contentX = (GameCanvas.screenWidth - this.contentWidth) / 2;
      this.var_2a2 = (GameCanvas.screenHeight - BaseScreen.softKeyBarHeight) / 2 - this.contentHeight / 2;
      if (this.var_2a2 < 0) {
         this.var_2a2 = 0;
      }
   }

   public final void sub_127(String title, int tab) {
      this.title = title;
      this.tab = tab;
   }

   public final void sub_ed(int state, int tab) {
      if (tab >= 0 && tab < this.tabStates.length) {
         this.tabStates[tab] = state;
      }
   }

   public final int sub_1f3() {
      if (this.tabStates.length < 2 || !GameCanvas.isPointerInside(this.contentX, this.var_2a2, this.contentWidth, var_45a)) {
         return 0;
      }

      int touched = (GameCanvas.pointerX - this.contentX) * this.tabStates.length / this.contentWidth;
      return touched < this.tab ? -1 : (touched > this.tab ? 1 : 0);
   }

   public final void sub_212(Graphics g) {
      GameCanvas.resetClip(g);
      GameCanvas.layout.paintBox(g, this.contentX, this.var_2a2, this.contentWidth, this.contentHeight, var_155[2], var_155[3], 1);
      int count = this.tabStates.length;
      int tabWidth = this.contentWidth / count;
      for (int i = 0; i < count; ++i) {
         int fill = i == this.tab ? this.var_420 : (this.tabStates[i] == 4 ? var_155[5] : var_155[7]);
         GameCanvas.layout.paintBox(g, this.contentX + i * tabWidth, this.var_2a2, tabWidth, var_45a, fill, var_155[3], 1);
      }

      GameCanvas.font1.drawString(g, this.title, this.contentX + this.tab * tabWidth + tabWidth / 2, this.var_2a2 + (var_45a - View.font1Height) / 2, 2);
   }

   public static void sub_227(Graphics g, int x, int y, int w, int h) {
      g.setColor(var_155[4]);
      g.fillRect(x + 1, y + 1, w - 2, h - 2);
      g.setColor(var_155[5]);
      g.drawRect(x + 1, y + 1, w - 3, h - 3);
   }

   public static void sub_268(int x, int y, int w, int h, int color, Graphics g) {
      g.setColor(color);
      g.fillRect(x, y, w, h);
   }
}
