package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_975 extends MenuItem {
    private final int index;
    private final Class_1241 extra;
    private final int base;

    public Class_975(String label, Class_4487 action, int index, Class_1241 extra, int base) {
        super(label, action);
        this.index = index;
        this.extra = extra;
        this.base = base;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        GameData.drawIcon(g, this.extra.var_93, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
    }

    public final void showDetails() {
        if (this.base + this.index == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.extra.var_9d);
            ItemListScreen.addMessage(Class_1b64.var_13ed + GameCanvas.formatThousands(this.extra.var_125) + Class_1b64.sub_2e0());
        }
    }
}
