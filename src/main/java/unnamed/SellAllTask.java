package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class SellAllTask implements Action, Runnable {
   private static boolean running = false;

   public final void execute() {
      if(!running) {
         running = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      int type = Class_c4.var_75;
      Vector units = Class_c4.var_ed;
      int sold = 0;

      for(int i = 0; i < units.size(); ++i) {
         Class_3e62 unit;
         if((unit = (Class_3e62)units.elementAt(i)).var_85e == 5) {
            Flags.waitSpecial = true;
            Class_2c8.sub_5b().sub_22e(type, i);
            sold = 1;
         }
      }

      if(sold != 0) {
         long currentTimeMillis = System.currentTimeMillis();

         while(Flags.waitSpecial) {
            Utils.sleep(10);
            if(System.currentTimeMillis() - currentTimeMillis >= 20000L) {
               running = false;
               Flags.waitSpecial = false;
               ModMenu.showConfirm(Class_caf.var_450[2], Class_caf.var_362[1], new Class_2d60());
               return;
            }
         }

         ModMenu.showConfirm(Class_caf.var_450[2], Class_caf.var_1fb[1][4], new Class_593a());
         running = false;
      } else {
         GameCanvas.showMessage(Class_caf.var_2b5[3]);
         running = false;
      }

   }
}
