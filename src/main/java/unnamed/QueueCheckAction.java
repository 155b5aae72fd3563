package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class QueueCheckAction implements Action, Runnable {
   private static boolean checking = false;

   public final void execute() {
      if(!checking) {
         checking = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      Class_3203.var_26a = true;
      int pending = 0;
      int blocked = 0;
      int type = Class_c4.var_75;
      Vector units = Class_c4.var_ed;
      Utils.waitFor(123, units.size(), 1);
      Utils.waitFor(124, units.size(), 1);

      for(int i = 0; i < units.size(); ++i) {
         Class_3e62 unit;
         if((unit = (Class_3e62)units.elementAt(i)).var_85e < 6) {
            if(unit.var_85e == 5) {
               blocked = 1;
            } else {
               if(unit.var_622) {
                  Flags.waitBuff = true;
                  Class_2c8.sub_5b().sub_21a(type, i, 123);
                  pending = 1;
               }

               if(unit.var_5d6) {
                  Flags.waitBuff = true;
                  Class_2c8.sub_5b().sub_21a(type, i, 124);
                  pending = 1;
               }
            }
         }
      }

      if(blocked != 0) {
         ModMenu.showConfirm(Class_caf.var_450[1], Class_caf.var_2b5[2], new SellAllTask());
         checking = false;
         Class_3203.var_26a = false;
      } else if(pending != 0) {
         long currentTimeMillis = System.currentTimeMillis();

         while(Flags.waitBuff) {
            Utils.sleep(10);
            if(System.currentTimeMillis() - currentTimeMillis >= 20000L) {
               checking = false;
               Class_3203.var_26a = false;
               Flags.waitBuff = false;
               ModMenu.showConfirm(Class_caf.var_450[2], Class_caf.var_362[1], new Class_2d60());
               return;
            }
         }

         GameCanvas.showMessage(Class_caf.var_1fb[1][3]);
         checking = false;
         Class_3203.var_26a = false;
      } else {
         GameCanvas.showMessage(Class_caf.var_2b5[0]);
         checking = false;
         Class_3203.var_26a = false;
      }
   }
}
