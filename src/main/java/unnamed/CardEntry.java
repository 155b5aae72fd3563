package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class CardEntry extends MenuItem {
    private final ToolInfo card;
    private final int slot;

    CardEntry(String label, int type, ToolInfo card, int slot) {
        // Passes 9 and the given type to MenuItem.
        super(label, 9, type);
        this.card = card;
        this.slot = slot;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        this.card.draw(graphics, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2);
    }

    public final void showDetails() {
        // Details appear only while selected. The second line formats the card's coinPrice and
        // goldPrice through GameCanvas.formatPrice.
        if (this.slot == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.card.name);
            ItemListScreen.addMessage(UiTexts.pricePrefix + GameCanvas.formatPrice(this.card.coinPrice, this.card.goldPrice, false));
        }

    }
}
