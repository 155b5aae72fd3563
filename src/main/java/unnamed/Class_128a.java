package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_128a extends MenuItem {
    private final int slot;

    Class_128a(String label, int type, int slot) {
        super(label, 13, type);
        this.slot = slot;
    }

    private Class_178c item() {
        return (Class_178c) Class_c4.var_189.elementAt(this.slot);
    }

    public final void drawIcon(Graphics g, int x, int y) {
        Class_c4.sub_7ec(item().var_18).sub_31(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2);
    }

    public final void showDetails() {
        if (ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab].indexOf(this) == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(item().var_184);
            ItemListScreen.addMessage(UiTexts.quantityPrefix + item().var_ee);
        }
    }
}
