/*
 * Points the farm screen's shared tile cursor at the plot and starts action 0 on it through
 * startActionOf. It does nothing for a plot with no seed (seedId -1) whose tile is 120 on level 2,
 * or 34 on any other level.
 */
package unnamed;

final class ClearQueuedPlotAction implements Action {
    private final FarmScreen owner;
    private final FarmPlot plot;

    ClearQueuedPlotAction(FarmScreen owner, FarmPlot plot) {
        this.owner = owner;
        this.plot = plot;
    }

    public final void execute() {
        if (this.plot.seedId == -1 && this.plot.tile == (this.plot.level == 2 ? 120 : 34))
            return;
        FarmScreen.pointedTile.x = this.plot.column;
        FarmScreen.pointedTile.y = this.plot.row;
        FarmScreen.startActionOf(this.owner, (byte) 0, -1);
    }
}
