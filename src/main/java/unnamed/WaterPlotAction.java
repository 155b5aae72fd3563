/*
 * Action that points FarmScreen's shared pointedTile at its plot's column and row, then starts
 * action 1 on the owner with -1.
 */
package unnamed;

final class WaterPlotAction implements Action {
    private final FarmScreen owner;
    private final FarmPlot plot;

    WaterPlotAction(FarmScreen owner, FarmPlot plot) {
        this.owner = owner;
        this.plot = plot;
    }

    public final void execute() {
        FarmScreen.pointedTile.x = this.plot.column;
        FarmScreen.pointedTile.y = this.plot.row;
        FarmScreen.startActionOf(this.owner, (byte) 1, -1);
    }
}
