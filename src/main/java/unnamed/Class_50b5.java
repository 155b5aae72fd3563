package unnamed;

import main.GameCanvas;

final class Class_50b5 implements Class_1132 {

   Class_50b5(byte kind) {
   }

   public final void sub_e() {
      try {
         int seconds = Integer.parseInt(GameCanvas.panel.var_3d1.sub_4a6());
         if(seconds >= 0) {
            Class_40dc.var_4a9 = seconds;
            GameCanvas.closeDialog();
         }
      } catch (NumberFormatException e) {
      }
   }
}
