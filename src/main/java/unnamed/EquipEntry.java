package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class EquipEntry extends MenuItem {
    private final ToolInfo card;
    private final int slot;
    private final ItemStack item;

    EquipEntry(String label, int type, ToolInfo card, int slot, ItemStack item) {
        super(label, 11, type);
        this.card = card;
        this.slot = slot;
        this.item = item;
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        this.card.draw(graphics, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2);
    }

    public final void showDetails() {
        // Slots count from after the produce entries. With 4 entries in produce and var_d79 at 6,
        // slot 2 is the selected one.
        if (ItemListScreen.dirty && this.slot == ItemListScreen.selectedIndex - FarmScreen.produce.size()) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.card.name);
            ItemListScreen.addMessage(UiTexts.quantityPrefix + this.item.count);
            // Total is the count times goldPrice when that is positive, otherwise the count times
            // coinPrice. For example, 3 × 50 gives 150. If neither is positive, no line is shown.
            if (this.card.goldPrice > 0) {
                ItemListScreen.addMessage(UiTexts.totalPricePrefix + GameCanvas.formatThousands(this.item.count * this.card.goldPrice) + UiTexts.coinsSuffix);
            } else if (this.card.coinPrice > 0) {
                ItemListScreen.addMessage(UiTexts.totalPricePrefix + GameCanvas.formatThousands(this.item.count * this.card.coinPrice) + UiTexts.coinsSuffix);
            }

            ItemListScreen.addMessage(CityScreen.getMoneyText());
        }

    }
}
