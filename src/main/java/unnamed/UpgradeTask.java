/*
 * Replants farm plots with one seed on a background thread. Plots that are ripe (stage 6 or above)
 * or empty get their tile reset, are cleared on the server if planted, and are then sown. The task
 * waits up to 20 s for waitPlace to clear. The static running flag blocks overlapping runs, and
 * PlotTaskState.running, set during the run, makes ChatFilter hide purchase confirmations.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class UpgradeTask implements Action, Runnable {
   private final ItemStack seed;
   /**
    * Set in execute and cleared on every exit path of run.
    */
   private static boolean running = false;

   public UpgradeTask(ItemStack seed) {
      this.seed = seed;
   }

   public final void execute() {
      if(!running) {
         running = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      PlotTaskState.running = true;
      int sown = 0;
      int farmId = FarmScreen.farmId;
      Vector plots = FarmScreen.plots;
      Utils.waitFor(this.seed.id, plots.size(), 2);

      for(int i = 0; i < plots.size(); ++i) {
         FarmPlot plot;
         if((plot = (FarmPlot)plots.elementAt(i)).stage >= 6 || plot.seedId == -1) {
            // Level-2 plots get tile 120 and the rest get 34. The tile is written at
            // row*columns+column: for example, row 2, column 3 with 10 columns gives index 23.
            if(plot.level == 2) {
               plot.tile = 120;
            } else {
               plot.tile = 34;
            }

            Scene.tiles[plot.row * Scene.columns + plot.column] = (short)plot.tile;
            // A planted plot is first cleared with seed -1 and only then sown.
            if(plot.seedId != -1) {
               FarmRequests.getInstance().sow(farmId, i, -1);
            }

            plot.seedId = -1;
            // Set before each sow; the loop below waits until it is cleared elsewhere.
            Flags.waitPlace = true;
            FarmRequests.getInstance().sow(farmId, i, this.seed.id);
            sown = 1;
         }
      }

      if(sown != 0) {
         long currentTimeMillis = System.currentTimeMillis();

         while(Flags.waitPlace) {
            Utils.sleep(10);
            // Polled every 10 ms. After 20 s both flags are dropped and a timeout confirmation is
            // shown.
            if(System.currentTimeMillis() - currentTimeMillis >= 20000L) {
               running = false;
               PlotTaskState.running = false;
               Flags.waitPlace = false;
               ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.timeoutTexts[1], new CloseDialogAction());
               return;
            }
         }

         GameCanvas.showMessage(ToolTexts.taskMessages[1][2]);
         running = false;
         PlotTaskState.running = false;
      } else {
         // Reached when no plot was eligible.
         GameCanvas.showMessage(ToolTexts.careMessages[4]);
         running = false;
         PlotTaskState.running = false;
      }
   }
}
