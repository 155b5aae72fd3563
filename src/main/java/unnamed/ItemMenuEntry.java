package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Menu entry for element index of FarmData.cropTable.
 */
final class ItemMenuEntry extends MenuItem {
    private final int index;

    public ItemMenuEntry(String label, Action action, int index) {
        super(label, action);
        this.index = index;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        // Adds half of ItemListScreen.cellSize to each coordinate, so drawing is offset to the cell's
        // centre.
        FarmData.cropTable[this.index].drawStage(graphics, 7, x + ItemListScreen.cellSize / 2,
                y + ItemListScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void showDetails() {
        // Details appear only while this entry's index equals the selected index var_d79 and
        // var_1012 is set. sub_55a runs before the lines are added with sub_346.
        if (this.index == ItemListScreen.selectedIndex && ItemListScreen.dirty) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(FarmData.cropTable[this.index].name + "(" + FarmData.cropTable[this.index].growHours
                    + UiTexts.hoursSuffix + ")");
            ItemListScreen.addMessage(UiTexts.pricePrefix
                    + GameCanvas.formatPrice(FarmData.cropTable[this.index].prices[0], FarmData.cropTable[this.index].prices[1], false));
            ItemListScreen.addMessage(UiTexts.itemInfoLabels[2] + ": " + FarmData.cropTable[this.index].useValue);
            // The extra line appears only when yieldsItem is true, and its card is looked up by
            // itemId.
            if (FarmData.cropTable[this.index].yieldsItem) {
                ToolInfo card = FarmScreen.findTool(FarmData.cropTable[this.index].itemId);
                ItemListScreen.addMessage(UiTexts.card + ": " + card.name);
            }

            ItemListScreen.addMessage(UiTexts.sellPrice + ": " + GameCanvas.formatThousands(FarmData.cropTable[this.index].listedSellPrice));
            ItemListScreen.addMessage(CityScreen.getMoneyText());
        }

    }
}
