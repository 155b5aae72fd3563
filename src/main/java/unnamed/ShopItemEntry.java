/*
 * Shop menu entry for one item definition: it draws the item's icon centred in a list cell and,
 * when it is the selected entry, refills the list's message lines with name and price and builds
 * the equipment preview.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class ShopItemEntry extends MenuItem {
    private final ItemDef itemDef;
    private final byte index;

    public ShopItemEntry(CityScreen owner, String label, ItemPreviewAction action, ItemDef itemDef, byte index) {
        super(label, action);
        this.itemDef = itemDef;
        this.index = index;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.itemDef.drawIcon(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void showDetails() {
        // Only the entry whose index matches the list's selection writes details, so other entries
        // leave the messages alone.
        if (this.index == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.itemDef.name);
            ItemListScreen.addMessage(UiTexts.pricePrefix + GameCanvas.formatPrice(this.itemDef.prices[0], this.itemDef.prices[1], false));
            CityScreen.buildEquipPreview(this.itemDef);
        }
    }
}
