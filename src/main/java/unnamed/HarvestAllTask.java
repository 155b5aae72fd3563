/*
 * Harvests every farm plot at stage 5 on a background thread, then waits for the replies and
 * reports the result in a dialog. execute starts a thread only while the static running flag is
 * clear. run sends one harvest request per ripe plot, passing the plot's position in
 * FarmScreen.plots, and raises Flags.waitSpecial. It then polls that flag every 10 ms for up to 20
 * seconds.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class HarvestAllTask implements Action, Runnable {
   /**
    * running is cleared on each return path of run, which lets execute start a new harvest.
    */
   private static boolean running = false;

   public final void execute() {
      if(!running) {
         running = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      int farmId = FarmScreen.farmId;
      Vector plots = FarmScreen.plots;
      int harvested = 0;

      for(int i = 0; i < plots.size(); ++i) {
         FarmPlot plot;
         if((plot = (FarmPlot)plots.elementAt(i)).stage == 5) {
            Flags.waitSpecial = true;
            FarmRequests.getInstance().harvest(farmId, i);
            harvested = 1;
         }
      }

      if(harvested != 0) {
         long currentTimeMillis = System.currentTimeMillis();

         while(Flags.waitSpecial) {
            Utils.sleep(10);
            // After 20 seconds without the flag clearing, the wait is abandoned, the flag is reset
            // and a timeout dialog replaces the success dialog.
            if(System.currentTimeMillis() - currentTimeMillis >= 20000L) {
               running = false;
               Flags.waitSpecial = false;
               ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new CloseDialogAction());
               return;
            }
         }

         ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.taskMessages[1][4], new ContinueAction());
         running = false;
      } else {
         // When no plot is ripe, no request is sent and only a message is shown.
         GameCanvas.showMessage(ToolTexts.careMessages[3]);
         running = false;
      }

   }
}
