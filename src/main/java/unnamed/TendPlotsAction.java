/*
 * Scans the farm plots on a new thread. It requests tool 123 for each plot with weeds and tool 124
 * for each plot with pests, using the plot's index in FarmScreen.plots as its id. The static
 * checking flag stops a second scan from starting while one is running, and PlotTaskState.running
 * is set for the scan's duration. If any plot is ripe it offers to harvest all. Otherwise it waits
 * up to 20 s for Flags.waitBuff to clear before reporting.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class TendPlotsAction implements Action, Runnable {
   private static boolean checking = false;

   public final void execute() {
      // The flag is cleared on each normal exit of run, which allows the next execute to start a
      // new scan.
      if(!checking) {
         checking = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      PlotTaskState.running = true;
      int pending = 0;
      int ripe = 0;
      int farmId = FarmScreen.farmId;
      Vector plots = FarmScreen.plots;
      Utils.waitFor(123, plots.size(), 1);
      Utils.waitFor(124, plots.size(), 1);

      for(int i = 0; i < plots.size(); ++i) {
         FarmPlot plot;
         // Plots at stage 6 or above are skipped, and a stage 5 plot only marks that something is
         // ripe. Only plots below stage 5 get weed and pest requests.
         if((plot = (FarmPlot)plots.elementAt(i)).stage < 6) {
            if(plot.stage == 5) {
               ripe = 1;
            } else {
               if(plot.hasWeeds) {
                  // waitBuff is raised before each request, and the wait loop below runs until
                  // other code clears it.
                  Flags.waitBuff = true;
                  FarmRequests.getInstance().useTool(farmId, i, 123);
                  pending = 1;
               }

               if(plot.hasPests) {
                  Flags.waitBuff = true;
                  FarmRequests.getInstance().useTool(farmId, i, 124);
                  pending = 1;
               }
            }
         }
      }

      // Ripe plots take priority: the harvest-all confirm appears without waiting for any requests
      // already sent.
      if(ripe != 0) {
         ModMenu.showConfirm(ToolTexts.buttonTexts[1], ToolTexts.careMessages[2], new HarvestAllTask());
         checking = false;
         PlotTaskState.running = false;
      } else if(pending != 0) {
         long currentTimeMillis = System.currentTimeMillis();

         // Polls every 10 ms. After 20000 ms it clears all three flags and shows a timeout dialog
         // instead of the done message.
         while(Flags.waitBuff) {
            Utils.sleep(10);
            if(System.currentTimeMillis() - currentTimeMillis >= 20000L) {
               checking = false;
               PlotTaskState.running = false;
               Flags.waitBuff = false;
               ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new CloseDialogAction());
               return;
            }
         }

         GameCanvas.showMessage(ToolTexts.taskMessages[1][3]);
         checking = false;
         PlotTaskState.running = false;
      } else {
         // Nothing was sent and nothing is ripe, so it reports that no plant needs care.
         GameCanvas.showMessage(ToolTexts.careMessages[0]);
         checking = false;
         PlotTaskState.running = false;
      }
   }
}
