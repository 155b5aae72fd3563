/*
 * Shop menu entry for a decoration. It draws the decor icon centred 10 scaled pixels above the
 * given point, then the name and the price as two font1 lines starting 20 scaled pixels below it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

final class DecorEntry extends MenuItem {
    private final DecorType item;
    private final String price;
    private final String name;

    DecorEntry(String label, MoveAction action, DecorType item, String price, String name) {
        super(label, action);
        this.item = item;
        this.price = price;
        this.name = name;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        GameData.drawIcon(g, this.item.imageId, x, y - 10 * View.scale, Graphics.HCENTER | Graphics.VCENTER);
        int line = y + 20 * View.scale;
        GameCanvas.font1.drawString(g, this.name, x, line, 2);
        GameCanvas.font1.drawString(g, this.price, x, line + View.font1Height, 2);
    }
}
