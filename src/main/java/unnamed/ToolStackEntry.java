/*
 * Menu entry for the tool stack at a slot of FarmScreen.tools: its icon comes from the matching
 * ToolInfo, and its details show the tool's name and quantity.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ToolStackEntry extends MenuItem {
    private final int slot;

    ToolStackEntry(String label, int type, int slot) {
        super(label, 13, type);
        this.slot = slot;
    }

    /**
     * Looks the slot up on every call, so the slot must still be in range whenever the entry is
     * drawn or shown.
     */
    private ItemStack item() {
        return (ItemStack) FarmScreen.tools.elementAt(this.slot);
    }

    public final void drawIcon(Graphics g, int x, int y) {
        // Centres the icon in an ItemListScreen cell whose top left is x,y.
        FarmScreen.findTool(item().id).draw(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2);
    }

    public final void showDetails() {
        // Only the entry selected in the current tab rewrites the message area; for any other
        // entry the call does nothing.
        if (ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab].indexOf(this) == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(item().name);
            ItemListScreen.addMessage(UiTexts.quantityPrefix + item().count);
        }
    }
}
