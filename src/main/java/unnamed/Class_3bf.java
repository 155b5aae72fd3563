package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class Class_3bf extends MenuItem {
    private final Class_178c item;

    Class_3bf(String label, Class_4c3c action, int index, Class_178c item) {
        super(label, action);
        this.item = item;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        x += ItemListScreen.cellSize / 2;
        y += ItemListScreen.cellSize / 2;
        Class_1fc6 crop = Class_24e5.sub_367(this.item.var_18);
        if (crop != null) {
            crop.sub_1f(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        Class_1c0c animal = Class_24e5.sub_3c9(this.item.var_18);
        if (animal != null && animal.var_419 != -1)
            GameData.drawIcon(g, animal.var_419, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void showDetails() {
        if (ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab].indexOf(this) == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.item.var_184);
            ItemListScreen.addMessage(UiTexts.quantityPrefix + this.item.var_ee);
            ItemListScreen.addMessage(UiTexts.totalPricePrefix + GameCanvas.formatThousands(this.item.var_ee * this.item.var_e2[0]) + UiTexts.coinsSuffix);
            ItemListScreen.addMessage(CityScreen.getMoneyText());
        }
    }
}
