/*
 * Menu row for one gift item. It draws the item's icon centred in an item-list cell and, while it
 * is the selected row, fills the item list's message area with the name and formatted price.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class GiftItemEntry extends MenuItem {
    private final int index;
    private final GiftItem gift;
    private final int base;

    public GiftItemEntry(String label, GiftAction action, int index, GiftItem gift, int base) {
        super(label, action);
        this.index = index;
        this.gift = gift;
        this.base = base;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        GameData.drawIcon(g, this.gift.iconId, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
    }

    public final void showDetails() {
        // base shifts this entry's index into ItemListScreen's row numbering, so only the selected
        // row writes its details. reset clears the earlier messages first.
        if (this.base + this.index == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.gift.name);
            ItemListScreen.addMessage(UiTexts.pricePrefix + GameCanvas.formatThousands(this.gift.price) + UiTexts.currencySuffix());
        }
    }
}
