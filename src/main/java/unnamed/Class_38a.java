package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_38a extends MenuItem {
    private final Class_c6b activity;
    private final int index;

    Class_38a(String label, Class_3f7 action, Class_c6b activity, int index) {
        super(label, action);
        this.activity = activity;
        this.index = index;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        Class_463a card = Class_c4.sub_7ec(this.activity.var_ad);
        if (card != null)
            card.sub_31(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2);
    }

    public final void showDetails() {
        if (this.index == ItemListScreen.selectedIndex && ItemListScreen.currentTab == 0) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.activity.var_11d);
            Class_463a card = Class_c4.sub_7ec(this.activity.var_ad);
            if (card != null)
                ItemListScreen.addMessage(card.var_689);
        }
    }
}
