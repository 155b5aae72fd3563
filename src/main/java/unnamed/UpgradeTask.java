package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class UpgradeTask implements Action, Runnable {
   private final Class_178c target;
   private static boolean running = false;

   public UpgradeTask(Class_178c target) {
      this.target = target;
   }

   public final void execute() {
      if(!running) {
         running = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      Class_3203.var_26a = true;
      int changed = 0;
      int type = Class_c4.var_75;
      Vector units = Class_c4.var_ed;
      Utils.waitFor(this.target.var_18, units.size(), 2);

      for(int i = 0; i < units.size(); ++i) {
         Class_3e62 unit;
         if((unit = (Class_3e62)units.elementAt(i)).var_85e >= 6 || unit.var_34f == -1) {
            if(unit.var_835 == 2) {
               unit.var_778 = 120;
            } else {
               unit.var_778 = 34;
            }

            Scene.tiles[unit.var_2e7 * Scene.columns + unit.var_e0] = (short)unit.var_778;
            if(unit.var_34f != -1) {
               FarmRequests.getInstance().sow(type, i, -1);
            }

            unit.var_34f = -1;
            Flags.waitPlace = true;
            FarmRequests.getInstance().sow(type, i, this.target.var_18);
            changed = 1;
         }
      }

      if(changed != 0) {
         long currentTimeMillis = System.currentTimeMillis();

         while(Flags.waitPlace) {
            Utils.sleep(10);
            if(System.currentTimeMillis() - currentTimeMillis >= 20000L) {
               running = false;
               Class_3203.var_26a = false;
               Flags.waitPlace = false;
               ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new Class_2d60());
               return;
            }
         }

         GameCanvas.showMessage(ToolTexts.taskMessages[1][2]);
         running = false;
         Class_3203.var_26a = false;
      } else {
         GameCanvas.showMessage(ToolTexts.careMessages[4]);
         running = false;
         Class_3203.var_26a = false;
      }
   }
}
