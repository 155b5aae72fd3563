/*
 * Throws the item as food through FarmScreen's shared instance: kind 1 maps to mode 0 and any
 * other kind to mode 1.
 */
package unnamed;

final class ThrowFoodAction implements Action {
    private final byte kind;
    private final ItemStack item;

    ThrowFoodAction(byte kind, ItemStack item) {
        this.kind = kind;
        this.item = item;
    }

    public final void execute() {
        FarmScreen.getInstance().throwFood(this.item, this.kind == 1 ? 0 : 1);
    }
}
