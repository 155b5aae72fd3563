package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemEntry extends MenuItem {
    private final Class_178c item;
    private final int slot;

    ItemEntry(String label, int type, Class_178c item, int slot) {
        // Passes 12 and the given type to MenuItem.
        super(label, 12, type);
        this.item = item;
        this.slot = slot;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        Class_24e5.sub_367(this.item.var_18).sub_1f(graphics, 7,
                x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
    }

    public final void showDetails() {
        // Details appear only while slot equals the selected index var_d79: the name, then
        // var_13bd followed by the count.
        if (this.slot == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.item.var_184);
            ItemListScreen.addMessage(UiTexts.quantityPrefix + this.item.var_ee);
        }

    }
}
