/*
 * Passes the move action's owner, the index and the label to HomeScreen.confirmPurchase.
 */
package unnamed;

public final class PlaceDecorAction implements Action {
    private final MoveAction move;
    private final int index;
    private final String label;

    public PlaceDecorAction(MoveAction move, int index, String label) {
        this.move = move;
        this.index = index;
        this.label = label;
    }

    public final void execute() {
        HomeScreen.confirmPurchase(this.move.owner, this.index, this.label);
    }
}
