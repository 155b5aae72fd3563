package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_475f extends MenuItem {
    private final int tile;

    Class_475f(String label, int tile, int index) {
        super(label, 17, index);
        this.tile = tile;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        Class_bdc.var_a7.sub_93(this.tile, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
