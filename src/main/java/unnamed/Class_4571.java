package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class Class_4571 extends MenuItem {
    private final Class_1c0c animal;

    Class_4571(String label, int type, Class_1c0c animal, int slot) {
        super(label, 8, type);
        this.animal = animal;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        if (this.animal.var_48e.length > 0)
            GameData.drawIcon(g, this.animal.var_48e[this.animal.var_48e.length - 1],
                    x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void showDetails() {
        if (ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab].indexOf(this) == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.animal.var_550);
            ItemListScreen.addMessage(UiTexts.pricePrefix + GameCanvas.formatPrice(this.animal.var_376[0], this.animal.var_376[1], false));
            ItemListScreen.addMessage(CityScreen.getMoneyText());
        }
    }
}
