package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class AnimalShopEntry extends MenuItem {
    private final AnimalInfo animal;

    AnimalShopEntry(String label, int type, AnimalInfo animal, int slot) {
        super(label, 8, type);
        this.animal = animal;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        if (this.animal.images.length > 0)
            GameData.drawIcon(g, this.animal.images[this.animal.images.length - 1],
                    x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void showDetails() {
        if (ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab].indexOf(this) == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.animal.name);
            ItemListScreen.addMessage(UiTexts.pricePrefix + GameCanvas.formatPrice(this.animal.prices[0], this.animal.prices[1], false));
            ItemListScreen.addMessage(CityScreen.getMoneyText());
        }
    }
}
