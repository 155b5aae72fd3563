package unnamed;

/**
 * Action that leaves FarmScreen.pointedTile as it is and starts action 1 on the owner with -1.
 */
final class WaterPointedPlotAction implements Action {
    private final FarmScreen owner;

    WaterPointedPlotAction(FarmScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        FarmScreen.startActionOf(this.owner, (byte) 1, -1);
    }
}
