/*
 * Action that sends a use request for its item with -1, then refreshes the item list layout.
 */
package unnamed;

final class UnequipAction implements Action {
    private final short id;

    UnequipAction(short id) {
        this.id = id;
    }

    public final void execute() {
        HomeRequests.getInstance().useItem(this.id, -1);
        ItemListScreen.getInstance().updateLayout();
    }
}
