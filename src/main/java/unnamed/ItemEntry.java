package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemEntry extends MenuItem {
    private final ItemStack item;
    private final int slot;

    ItemEntry(String label, int type, ItemStack item, int slot) {
        // Passes 12 and the given type to MenuItem.
        super(label, 12, type);
        this.item = item;
        this.slot = slot;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        FarmData.findCrop(this.item.id).drawStage(graphics, 7,
                x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
    }

    public final void showDetails() {
        // Details appear only while slot equals the selected index var_d79: the name, then
        // quantityPrefix followed by the count.
        if (this.slot == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.item.name);
            ItemListScreen.addMessage(UiTexts.quantityPrefix + this.item.count);
        }

    }
}
