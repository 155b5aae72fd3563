package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class Class_49f2 extends Class_1827 {
    private final Class_745 item;
    private final String price;
    private final String name;

    Class_49f2(String label, MoveAction action, Class_745 item, String price, String name) {
        super(label, action);
        this.item = item;
        this.price = price;
        this.name = name;
    }

    public final void sub_32(Graphics g, int x, int y) {
        Class_344c.sub_89c(g, this.item.var_c1, x, y - 10 * Class_1a52.var_30, Graphics.HCENTER | Graphics.VCENTER);
        int line = y + 20 * Class_1a52.var_30;
        GameCanvas.font1.sub_c(g, this.name, x, line, 2);
        GameCanvas.font1.sub_c(g, this.price, x, line + Class_1a52.var_4a4, 2);
    }
}
