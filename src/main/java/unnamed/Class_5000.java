package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_5000 extends Class_1827 {
    private final Class_178c item;

    Class_5000(String label, Class_1132 action, Class_178c item) {
        super(label, action);
        this.item = item;
    }

    public final void sub_32(Graphics g, int x, int y) {
        Class_1fc6 seed = Class_24e5.sub_367(this.item.var_18);
        if (seed != null)
            seed.sub_1f(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
