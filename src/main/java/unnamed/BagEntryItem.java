package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BagEntryItem extends MenuItem {
    final InventoryItem entry;
    private final int index;

    public BagEntryItem(String label, BagEntryAction action, InventoryItem entry, int index, int mode) {
        super(label, action);
        this.entry = entry;
        this.index = index;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        ItemDef def = GameData.getItem(this.entry.itemId);
        if (def != null) {
            def.drawIcon(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
        }
    }

    public final void showDetails() {
        if (this.index == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemDef def = GameData.getItem(this.entry.itemId);
            if (def != null) {
                ItemListScreen.addMessage(def.name);
            }
            if (this.entry.name != null) {
                ItemListScreen.addMessage(this.entry.name);
            }
            if (this.label != null) {
                ItemListScreen.addMessage(this.label);
            }
        }
    }
}
