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
                  FarmRequests.getInstance().useTool(type, i, 123);
                  pending = 1;
               }

               if(unit.var_5d6) {
                  Flags.waitBuff = true;
                  FarmRequests.getInstance().useTool(type, i, 124);
                  pending = 1;
               }
            }
         }
      }

      if(blocked != 0) {
         ModMenu.showConfirm(ToolTexts.buttonTexts[1], ToolTexts.careMessages[2], new SellAllTask());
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
               ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new Class_2d60());
               return;
            }
         }

         GameCanvas.showMessage(ToolTexts.taskMessages[1][3]);
         checking = false;
         Class_3203.var_26a = false;
      } else {
         GameCanvas.showMessage(ToolTexts.careMessages[0]);
         checking = false;
         Class_3203.var_26a = false;
      }
   }
}
