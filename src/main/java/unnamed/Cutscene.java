/*
 * Pans the camera to each plot in stage 5, pausing 300 ms at each one. Camera.locked is held true
 * for the whole pass.
 */
package unnamed;

public final class Cutscene {
    public void play() {
        Camera.locked = true;
        for (int i = 0; i < FarmScreen.plots.size(); i++) {
            FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(i);
            if (plot.stage != 5)
                continue;
            // Plot coordinates are unscaled, so they are multiplied by View.scale first.
            Camera.getInstance().lookAt(plot.x * View.scale, plot.y * View.scale);
            Utils.sleep(300);
        }
        Camera.locked = false;
    }
}
