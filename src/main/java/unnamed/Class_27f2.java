package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Class_27f2 extends MenuItem {
    final Class_445f entry;
    private final int index;

    public Class_27f2(String label, Class_1d40 action, Class_445f entry, int index, int mode) {
        super(label, action);
        this.entry = entry;
        this.index = index;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        Class_3e11 def = GameData.getItem(this.entry.var_35b);
        if (def != null) {
            def.sub_4d(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
        }
    }

    public final void showDetails() {
        if (this.index == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            Class_3e11 def = GameData.getItem(this.entry.var_35b);
            if (def != null) {
                ItemListScreen.addMessage(def.var_637);
            }
            if (this.entry.var_465 != null) {
                ItemListScreen.addMessage(this.entry.var_465);
            }
            if (this.label != null) {
                ItemListScreen.addMessage(this.label);
            }
        }
    }
}
