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
        Menus.get().setSlot(this.id, -1);
        Game.get().inventory.refresh();
    }
}
