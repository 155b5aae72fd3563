package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public abstract class Class_1a52 {
   public static int var_30 = 1;
   public static int var_19d;
   public static int var_233;
   public static byte var_47b;
   public static byte var_4a4;
   public static byte var_503;
   public static byte var_565;
   public Class_1827 var_322;
   public Class_1827 var_35a;
   public Class_1827 var_397;

   public void sub_c9d(int command, int arg) {
   }

   public void sub_313(int command) {
   }

   public void sub_662() {
      Class_1827 command = null;
      if (this.var_322 != null && GameCanvas.consumeKey(12)) {
         command = this.var_322;
      } else if (this.var_397 != null && GameCanvas.consumeKey(13)) {
         command = this.var_397;
      } else if (this.var_35a != null && GameCanvas.consumeKey(5)) {
         command = this.var_35a;
      } else if (GameCanvas.pointerReleased) {
         switch (GameCanvas.layout.sub_36b()) {
         case 0:
            command = this.var_322;
            break;
         case 1:
            command = this.var_35a;
            break;
         case 2:
            command = this.var_397;
            break;
         default:
            break;
         }
         if (command != null) {
            GameCanvas.pointerReleased = false;
         }
      }

      if (command != null) {
         this.fire(command);
      }
   }

   public void sub_6c6(Graphics g) {
      GameCanvas.resetClip(g);
      GameCanvas.layout.sub_96c(g);
      GameCanvas.layout.sub_87b(g, this.var_322, this.var_35a, this.var_397);
   }

   private void fire(Class_1827 command) {
      if (command.var_27e != null) {
         command.var_27e.sub_313(command.var_242);
      } else if (command.var_79 != null) {
         command.var_79.sub_e();
      } else {
         this.sub_c9d(command.var_242, command.var_2d6);
      }
   }
}
