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
        Class_1414.sub_53().sub_32f(this.id, -1);
        ItemListScreen.getInstance().updateLayout();
    }
}
