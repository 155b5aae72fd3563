package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public class Class_1827 {
   public String var_2e;
   public Class_1132 var_79;
   public Class_1a52 var_27e;
   public int var_242;
   public int var_2d6 = -1;

   public Class_1827(String label, Class_1132 action) {
      this.var_2e = label;
      this.var_79 = action;
   }

   public Class_1827(String label, int command) {
      this.var_2e = label;
      this.var_242 = command;
   }

   public Class_1827(String label, int command, Class_1a52 target) {
      this.var_2e = label;
      this.var_242 = command;
      this.var_27e = target;
   }

   public Class_1827(String label, int command, int arg) {
      this.var_2e = label;
      this.var_242 = command;
      this.var_2d6 = arg;
   }

   public void sub_a8() {
      if (this.var_27e != null) {
         this.var_27e.sub_313(this.var_242);
      } else if (this.var_79 != null) {
         this.var_79.sub_e();
      } else if (InputScreen.inputPending) {
         InputScreen.getInstance().sub_c9d(this.var_242, this.var_2d6);
      } else {
         GameCanvas.currentScreen.sub_c9d(this.var_242, this.var_2d6);
      }
   }

   public void sub_1b() {
   }

   public void sub_32(Graphics g, int x, int y) {
   }
}
