package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_475f extends Class_1827 {
    private final int tile;

    Class_475f(String label, int tile, int index) {
        super(label, 17, index);
        this.tile = tile;
    }

    public final void sub_32(Graphics g, int x, int y) {
        Class_bdc.var_a7.sub_93(this.tile, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
