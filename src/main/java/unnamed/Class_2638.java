package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_2638 extends MenuItem {
    private final Class_3e11 itemDef;
    private final byte index;

    public Class_2638(CityScreen owner, String label, Class_25f0 action, Class_3e11 itemDef, byte index) {
        super(label, action);
        this.itemDef = itemDef;
        this.index = index;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.itemDef.sub_4d(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2, 3);
    }

    public final void showDetails() {
        if (this.index == ItemListScreen.selectedIndex) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.itemDef.var_637);
            ItemListScreen.addMessage(Class_1b64.var_13ed + GameCanvas.formatPrice(this.itemDef.var_5c8[0], this.itemDef.var_5c8[1], false));
            CityScreen.buildEquipPreview(this.itemDef);
        }
    }
}
