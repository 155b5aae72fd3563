/*
 * Menu entry for a seed stack whose icon is the crop drawn at stage 7, centred on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SeedMenuItem extends MenuItem {
    private final ItemStack item;

    SeedMenuItem(String label, int index, ItemStack item) {
        super(label, 5, index);
        this.item = item;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        FarmData.findCrop(this.item.id).drawStage(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
