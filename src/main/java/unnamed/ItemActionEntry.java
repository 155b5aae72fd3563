/*
 * A menu entry for one item in ItemListScreen. It draws the item's icon centred in its cell, and
 * when it is the selected index it fills the detail messages with the name and price and builds an
 * equipment preview.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class ItemActionEntry extends MenuItem {
    private final ItemDef itemDef;
    private final int index;

    public ItemActionEntry(CityScreen owner, String title, ItemActionCommand action, ItemDef itemDef, short id, int index, int extra) {
        super(title, action);
        // When the given definition has id -1 and a real id was passed, the definition is looked
        // up from GameData by that id instead.
        this.itemDef = itemDef.id == -1 && id != -1 ? GameData.getItem(id) : itemDef;
        this.index = index;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.itemDef.drawIcon(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
    }

    public final void showDetails() {
        if (this.index == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.itemDef.name);
            ItemListScreen.addMessage(UiTexts.pricePrefix + GameCanvas.formatPrice(this.itemDef.prices[0], this.itemDef.prices[1], false));
            CityScreen.buildEquipPreview(this.itemDef);
        }
    }
}
