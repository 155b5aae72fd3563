/*
 * A menu row for one stack of produce in the item list. Its icon is the crop drawn at stage 7 when
 * the id names a crop; otherwise it is the producing animal's produce icon, if that animal has
 * one. showDetails fills the message area only while this row is the selected one in the current
 * tab.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class ProduceEntry extends MenuItem {
    private final ItemStack item;

    ProduceEntry(String label, SellProduceAction action, int index, ItemStack item) {
        super(label, action);
        this.item = item;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        // x and y arrive as the cell's top-left corner, and the icon is drawn centred in the cell.
        x += ItemListScreen.cellSize / 2;
        y += ItemListScreen.cellSize / 2;
        CropInfo crop = FarmData.findCrop(this.item.id);
        if (crop != null) {
            crop.drawStage(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        AnimalInfo animal = FarmData.findAnimal(this.item.id);
        if (animal != null && animal.produceIcon != -1)
            GameData.drawIcon(g, animal.produceIcon, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void showDetails() {
        if (ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab].indexOf(this) == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.item.name);
            ItemListScreen.addMessage(UiTexts.quantityPrefix + this.item.count);
            // The total is count times the first price, for example 12 * 15 = 180, formatted with
            // thousands separators.
            ItemListScreen.addMessage(UiTexts.totalPricePrefix + GameCanvas.formatThousands(this.item.count * this.item.prices[0]) + UiTexts.coinsSuffix);
            ItemListScreen.addMessage(CityScreen.getMoneyText());
        }
    }
}
