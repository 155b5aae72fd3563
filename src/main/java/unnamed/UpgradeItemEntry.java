package unnamed;

import javax.microedition.lcdui.Graphics;

final class UpgradeItemEntry extends MenuItem {
    private final Class_178c item;

    UpgradeItemEntry(String label, Action action, Class_178c item) {
        super(label, action);
        this.item = item;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        Class_1fc6 seed = Class_24e5.sub_367(this.item.var_18);
        if (seed != null)
            seed.sub_1f(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
