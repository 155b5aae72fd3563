/*
 * Sets the shared pointed tile to the plot's column and row before calling confirmClearPlot with
 * the screen and plot. It follows the same steps as ClearPlotAction.
 */
package unnamed;

final class ClearPlotMenuAction implements Action {
    private final FarmScreen owner;
    private final FarmPlot plot;

    ClearPlotMenuAction(FarmScreen owner, FarmPlot plot) {
        this.owner = owner;
        this.plot = plot;
    }

    public final void execute() {
        FarmScreen.pointedTile.x = this.plot.column;
        FarmScreen.pointedTile.y = this.plot.row;
        FarmScreen.confirmClearPlot(this.owner, this.plot);
    }
}
