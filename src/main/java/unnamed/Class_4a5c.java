package unnamed;

final class Class_4a5c implements Action {
    private final FarmScreen owner;
    private final FarmPlot plot;

    Class_4a5c(FarmScreen owner, FarmPlot plot) {
        this.owner = owner;
        this.plot = plot;
    }

    public final void execute() {
        FarmScreen.pointedTile.x = this.plot.column;
        FarmScreen.pointedTile.y = this.plot.row;
        FarmScreen.startActionOf(this.owner, (byte) 1, -1);
    }
}
