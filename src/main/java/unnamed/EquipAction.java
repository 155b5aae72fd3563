package unnamed;

/**
 * Action that clears the given slot by setting it to -1 and then refreshes the inventory.
 */
final class EquipAction implements Action {
    private final short id;

    EquipAction(short id) {
        this.id = id;
    }

    public final void execute() {
        HomeRequests.getInstance().useItem(this.id, -1);
        ItemListScreen.getInstance().updateLayout();
    }
}
