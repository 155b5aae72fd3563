package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_2cb3 extends MenuItem {
    private final Class_3e11 itemDef;
    private final int index;

    public Class_2cb3(CityScreen owner, String title, ItemActionCommand action, Class_3e11 itemDef, short id, int index, int extra) {
        super(title, action);
        this.itemDef = itemDef.var_40d == -1 && id != -1 ? GameData.getItem(id) : itemDef;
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
