package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Menu entry for element index of Class_24e5.var_357.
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
        Class_24e5.var_357[this.index].sub_1f(graphics, 7, x + ItemListScreen.cellSize / 2,
                y + ItemListScreen.cellSize / 2, 3);
    }

    public final void showDetails() {
        // Details appear only while this entry's index equals the selected index var_d79 and
        // var_1012 is set. sub_55a runs before the lines are added with sub_346.
        if (this.index == ItemListScreen.selectedIndex && ItemListScreen.dirty) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(Class_24e5.var_357[this.index].var_4f6 + "(" + Class_24e5.var_357[this.index].var_39e
                    + UiTexts.hoursSuffix + ")");
            ItemListScreen.addMessage(UiTexts.pricePrefix
                    + GameCanvas.formatPrice(Class_24e5.var_357[this.index].var_416[0], Class_24e5.var_357[this.index].var_416[1], false));
            ItemListScreen.addMessage(UiTexts.itemInfoLabels[2] + ": " + Class_24e5.var_357[this.index].var_603);
            // The extra line appears only when var_5a6 is true, and its card is looked up by
            // var_4d6.
            if (Class_24e5.var_357[this.index].var_5a6) {
                Class_463a card = Class_c4.sub_7ec(Class_24e5.var_357[this.index].var_4d6);
                ItemListScreen.addMessage(UiTexts.card + ": " + card.var_689);
            }

            ItemListScreen.addMessage(UiTexts.sellPrice + ": " + GameCanvas.formatThousands(Class_24e5.var_357[this.index].var_476));
            ItemListScreen.addMessage(CityScreen.getMoneyText());
        }

    }
}
