package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public abstract class Class_2652 {
   private int background = 0xf3e2b8;

   public abstract void sub_34e();

   public abstract void sub_2d5();

   private static int barHeight() {
      return GameCanvas.bottomOffset > 0 ? GameCanvas.bottomOffset : Class_2067.var_49c;
   }

   public final int sub_36b() {
      if (!GameCanvas.pointerDown && !GameCanvas.pointerReleased) {
         return -1;
      }

      if (GameCanvas.pointerY < GameCanvas.clipHeight - barHeight() - 4 * Class_1a52.var_30) {
         return -1;
      }

      int index = GameCanvas.pointerX * 3 / GameCanvas.screenWidth;
      return index < 0 ? 0 : (index > 2 ? 2 : index);
   }

   public final void sub_9ca(Class_1827 left, Class_1827 centre, Class_1827 right) {
      int index = this.sub_36b();
      GameCanvas.activeTouchPoint = index >= 0 && GameCanvas.pointerDown ? GameCanvas.touchPoints[index] : null;
      Class_1827 command = null;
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
         command.sub_a8();
      }
   }

   public final void sub_96c(Graphics g) {
      int height = barHeight();
      g.setColor(Class_a33.var_155[1]);
      g.fillRect(0, GameCanvas.clipHeight - height, GameCanvas.screenWidth, height);
   }

   public final void sub_87b(Graphics g, Class_1827 left, Class_1827 centre, Class_1827 right) {
      Class_1827[] commands = new Class_1827[] {left, centre, right};
      int height = barHeight();
      int y = GameCanvas.clipHeight - height / 2 - Class_1a52.var_4a4 / 2;
      for (int i = 0; i < 3; ++i) {
         if (commands[i] == null || commands[i].var_2e == null || commands[i].var_2e.length() == 0 || GameCanvas.touchPoints[i] == null) {
            continue;
         }

         int x = GameCanvas.touchPoints[i].var_28d;
         if (GameCanvas.activeTouchPoint == GameCanvas.touchPoints[i]) {
            int w = GameCanvas.font1.sub_46(commands[i].var_2e) + 8;
            g.setColor(Class_a33.var_155[6]);
            g.fillRect(i == 0 ? 0 : (i == 1 ? x - w / 2 : x - w), GameCanvas.clipHeight - height, w, height);
         } else if (GameCanvas.hasPointer && Class_2067.var_2ca != null) {
            g.drawImage(Class_2067.var_2ca, x, GameCanvas.clipHeight - height / 2, Graphics.HCENTER | Graphics.VCENTER);
         }

         if (i == 0) {
            GameCanvas.font1.sub_c(g, commands[i].var_2e, 2, y, 0);
         } else if (i == 1) {
            GameCanvas.font1.sub_c(g, commands[i].var_2e, x, y, 2);
         } else {
            GameCanvas.font1.sub_c(g, commands[i].var_2e, GameCanvas.screenWidth - 2, y, 1);
         }
      }
   }

   public final void sub_72(Graphics g, int x, int y, int w, int h, int fill, int border, int style) {
      int arc = style == 1 ? 8 * Class_1a52.var_30 : 0;
      g.setColor(fill);
      g.fillRoundRect(x, y, w, h, arc, arc);
      g.setColor(border);
      g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
      g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, arc, arc);
   }

   public final void sub_137(Graphics g, int x, int y, int w, int h) {
      this.sub_72(g, x, y, w, h, Class_a33.var_155[2], Class_a33.var_155[3], 1);
   }

   public final void sub_89d(Graphics g, int x, int y, int w, int h) {
      this.sub_72(g, x, y, w, h, Class_a33.var_155[1], Class_a33.var_155[7], 1);
   }

   public final void sub_3ca(Graphics g, int x, int y, int w, int h, int style) {
      this.sub_72(g, x, y, w, h, Class_a33.var_155[2], Class_a33.var_155[3], style);
   }

   public final void sub_451(Graphics g, int y, int w, int h) {
      g.setColor(Class_a33.var_155[6]);
      g.fillRect(0, y, w, h);
   }

   public final void sub_4d7(Graphics g, String text, int x, int y, int align) {
      GameCanvas.font0.sub_c(g, text, x, y, align);
   }

   public final void sub_c1(Graphics g, int x, int y, int h, int w, int tab, int tabState, int fill, int titleWidth, int titleHeight, int tabCount, int style, int titleFill, int border, String title) {
      this.sub_72(g, x, y, w, h, fill, border, style);
      int titleX = x + (w - titleWidth) / 2;
      this.sub_72(g, titleX, y, titleWidth, titleHeight, titleFill, border, style);
      GameCanvas.font1.sub_c(g, title, x + w / 2, y + (titleHeight - Class_1a52.var_4a4) / 2, 2);
   }

   public final void sub_58a(Graphics g, int selected, int columns, int cellSize, int panelWidth, int panelHeight, int tab, int quantity, String detail, int flashMinus, int flashPlus) {
      int x = selected % columns * cellSize + cellSize / 2 - panelWidth / 2;
      int y = (selected / columns + 1) * cellSize;
      if (x + g.getTranslateX() + 5 < 0) {
         x = 5 - g.getTranslateX();
      } else if (x + g.getTranslateX() + panelWidth > GameCanvas.screenWidth) {
         x = GameCanvas.screenWidth - panelWidth - g.getTranslateX();
      }

      this.sub_72(g, x, y, panelWidth, panelHeight, Class_a33.var_155[2], Class_a33.var_155[3], 1);
      GameCanvas.font0.sub_c(g, detail, x + panelWidth / 2, y + Class_1a52.var_19d + 2, 2);
      int row = (panelHeight - (Class_1a52.var_19d << 1)) / 4;
      int centreY = y + Class_1a52.var_19d + 8 + row / 2 + row;
      int centreX = x + panelWidth / 2;
      int step = 35 * (GameCanvas.initFlag + 1) / 2 + 10;
      int size = 10 + 10 * Class_1a52.var_30;
      this.sub_72(g, centreX - step - size / 2, centreY - size / 2, size, size, flashMinus > 0 ? Class_a33.var_155[6] : Class_a33.var_155[4], Class_a33.var_155[3], 1);
      this.sub_72(g, centreX + step - size / 2, centreY - size / 2, size, size, flashPlus > 0 ? Class_a33.var_155[6] : Class_a33.var_155[4], Class_a33.var_155[3], 1);
      GameCanvas.font0.sub_c(g, "-", centreX - step, centreY - Class_1a52.var_503 / 2, 2);
      GameCanvas.font0.sub_c(g, "+", centreX + step, centreY - Class_1a52.var_503 / 2, 2);
      GameCanvas.font0.sub_c(g, String.valueOf(quantity), centreX, centreY - Class_1a52.var_503 / 2, 2);
   }

   public final void sub_5fb(Graphics g) {
      g.setColor(this.background);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.clipHeight);
   }

   public final void sub_64a(Graphics g, int x, int y) {
      if (Class_4b8f.var_634 != null) {
         g.drawImage(Class_4b8f.var_634, x, y, Graphics.HCENTER | Graphics.VCENTER);
      }
   }

   public final void sub_55f(byte mapType) {
      this.background = mapType == 1 ? 0x8ec96a : Class_a33.var_155[0];
   }

   public final void sub_575() {
      this.background = 0x1e6b33;
   }

   public final void sub_168() {
      this.background = 0x2a4f7a;
   }
}
