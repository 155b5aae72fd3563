/*
 * Menu entry with code 17 and an index; its icon is frame tile of Scene.tileSheet, centred on the
 * given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TileEntry extends MenuItem {
    private final int tile;

    TileEntry(String label, int tile, int index) {
        super(label, 17, index);
        this.tile = tile;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        Scene.tileSheet.drawFrame(this.tile, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
