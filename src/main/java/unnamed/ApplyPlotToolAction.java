package unnamed;

final class ApplyPlotToolAction implements Action {
    private final FarmScreen owner;
    private final ToolInfo card;
    private final int plot;

    ApplyPlotToolAction(FarmScreen owner, ToolInfo card, int plot) {
        this.owner = owner;
        this.card = card;
        this.plot = plot;
    }

    public final void execute() {
        FarmPlot target = (FarmPlot) FarmScreen.plots.elementAt(this.plot);
        FarmScreen.pointedTile.x = target.column;
        FarmScreen.pointedTile.y = target.row;
        FarmRequests.getInstance().useTool(FarmScreen.farmId, this.plot, this.card.id);
        if (this.card.kind == 2 || this.card.kind == 3)
            FarmScreen.startActionOf(this.owner, this.card.kind, this.card.id);
        else
            FarmScreen.walkOn(this.owner);
    }
}
