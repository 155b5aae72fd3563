package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class Class_49f2 extends MenuItem {
    private final Class_745 item;
    private final String price;
    private final String name;

    Class_49f2(String label, MoveAction action, Class_745 item, String price, String name) {
        super(label, action);
        this.item = item;
        this.price = price;
        this.name = name;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        GameData.drawIcon(g, this.item.var_c1, x, y - 10 * View.scale, Graphics.HCENTER | Graphics.VCENTER);
        int line = y + 20 * View.scale;
        GameCanvas.font1.drawString(g, this.name, x, line, 2);
        GameCanvas.font1.drawString(g, this.price, x, line + View.font1Height, 2);
    }
}
