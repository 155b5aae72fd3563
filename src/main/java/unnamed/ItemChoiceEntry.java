/*
 * A menu entry for one item choice in ItemListScreen. It draws its icon centred in the cell, and
 * when it is the selected index it writes the name, the description and, when available, the
 * quantity into the detail messages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemChoiceEntry extends MenuItem {
    private final int index;
    private final String name;
    private final short icon;
    private final String description;
    private final int count;

    ItemChoiceEntry(String label, ItemChoiceAction action, int index, String name, short icon, String description, int count, short places) {
        super(label, action);
        this.index = index;
        this.name = name;
        this.icon = icon;
        this.description = description;
        this.count = count;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        GameData.drawIcon(g, this.icon, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void showDetails() {
        if (this.index == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.name);
            ItemListScreen.addMessage(this.description);
            // A negative count hides the quantity line; a count of zero still shows it.
            if (this.count >= 0)
                ItemListScreen.addMessage(UiTexts.quantityPrefix + this.count);
        }
    }
}
