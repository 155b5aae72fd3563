/*
 * Shop menu entry of kind 7 for a crop id. Icon drawing and the detail view go to an ItemMenuEntry
 * built from the same label and index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CropShopEntry extends MenuItem {
    private final ItemMenuEntry view;

    CropShopEntry(String label, short id, int index) {
        super(label, 7, id);
        this.view = new ItemMenuEntry(label, null, index);
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.view.drawIcon(g, x, y);
    }

    public final void showDetails() {
        this.view.showDetails();
    }
}
