package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Menu entry that draws a hero's icon and, while it is the selected row and the list is dirty,
 * writes the hero's details below the list.
 */
final class HeroMenuItem extends MenuItem {
    private final ItemStack hero;
    private final int  index;

    HeroMenuItem(String name, Action onSelect, ItemStack hero, int index) {
        super(name, onSelect);
        this.hero = hero;
        this.index = index;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        // The icon is drawn at the cell centre, half a cell in from the item's corner on each
        // axis.
        GameData.drawIcon(g, (short) hero.iconIndex, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
    }

    public final void showDetails() {
        if (index == ItemListScreen.selectedIndex && ItemListScreen.dirty) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(hero.name);
            ItemListScreen.addMessage(UiTexts.heroPricePrefix + hero.prices[0] + UiTexts.coinsSuffix);
            ItemListScreen.addMessage(UiTexts.youHavePrefix + GameCanvas.formatThousands(GameMidlet.player.stats[0]) + UiTexts.coinsSuffix);
        }
    }
}
