package unnamed;

import main.GameCanvas;

final class SowQueuedPlotAction implements Action {
    private final FarmScreen owner;
    private final Class_3b5a point;

    SowQueuedPlotAction(FarmScreen owner, Class_3b5a point) {
        this.owner = owner;
        this.point = point;
    }

    public final void execute() {
        if (FarmScreen.selectedSeed >= FarmScreen.getSeeds().size()) {
            GameCanvas.showMessage(UiTexts.noSeeds);
            this.owner.onCommand(5, -1);
            return;
        }
        FarmScreen.sow(FarmScreen.selectedSeed, this.point.var_38b);
        FarmScreen.walkOn(this.owner);
    }
}
