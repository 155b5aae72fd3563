package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_dea extends MenuItem {
    private final Class_178c item;

    Class_dea(String label, int index, Class_178c item) {
        super(label, 5, index);
        this.item = item;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        Class_24e5.sub_367(this.item.var_18).sub_1f(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
