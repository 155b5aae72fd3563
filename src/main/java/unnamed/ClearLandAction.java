/*
 * Resets every farm plot to bare soil, then asks whether to sow. An instance built with false only
 * opens a confirm dialog, whose action is a new instance built with true. That instance runs on
 * its own thread and updates each plot's tile and the shared Scene grid, and it sends a sow with
 * seed -1 for plots that had a seed.
 */
package unnamed;

import java.util.Vector;

final class ClearLandAction implements Action, Runnable {

    private final boolean confirmed;


    public ClearLandAction(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void execute() {
        if (!confirmed) {
            ModMenu.showConfirm(ToolTexts.buttonTexts[0],
                    "Bạn có chắc muốn làm đất?\n(Cây cũ sẽ bị phá nếu có)",
                    new ClearLandAction(true));
            return;
        }

        new Thread(this).start();
    }

    public final void run() {
        int farmId = FarmScreen.farmId;
        Vector plots = FarmScreen.plots;

        for (int i = 0; i < plots.size(); ++i) {
            FarmPlot plot = (FarmPlot) plots.elementAt(i);
            // Plots at level 2 get tile 120, and all others get tile 34.
            if (plot.level == 2) {
                plot.tile = 120;
            } else {
                plot.tile = 34;
            }

            // The grid is row-major; for example, row 2, column 3 on a 10-column grid is index 23.
            Scene.tiles[plot.row * Scene.columns + plot.column] = (short) plot.tile;
            if (plot.seedId != -1) {
                // The plot's position in the vector serves as its index in the request.
                FarmRequests.getInstance().sow(farmId, i, -1);
            }

            plot.seedId = -1;
        }

        ModMenu.showConfirm(ToolTexts.buttonTexts[0], "Đã làm đất xong! Gieo hạt luôn?",
                new ContinueAction());
    }
}
