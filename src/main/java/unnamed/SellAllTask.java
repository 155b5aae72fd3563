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
            FarmRequests.getInstance().harvest(type, i);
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
               ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new Class_2d60());
               return;
            }
         }

         ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.taskMessages[1][4], new Class_593a());
         running = false;
      } else {
         GameCanvas.showMessage(ToolTexts.careMessages[3]);
         running = false;
      }

   }
}
