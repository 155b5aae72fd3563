/*
 * Sows FarmScreen.selectedSeed into the plot numbered point.value, then calls walkOn for the
 * owner. If that seed index is at or past the end of the seed list, it shows the no-seeds message
 * and sends command 5 to the owner instead.
 */
package unnamed;

import main.GameCanvas;

final class SowQueuedPlotAction implements Action {
    private final FarmScreen owner;
    private final Point point;

    SowQueuedPlotAction(FarmScreen owner, Point point) {
        this.owner = owner;
        this.point = point;
    }

    public final void execute() {
        if (FarmScreen.selectedSeed >= FarmScreen.getSeeds().size()) {
            GameCanvas.showMessage(UiTexts.noSeeds);
            this.owner.onCommand(5, -1);
            return;
        }
        FarmScreen.sow(FarmScreen.selectedSeed, this.point.value);
        FarmScreen.walkOn(this.owner);
    }
}
