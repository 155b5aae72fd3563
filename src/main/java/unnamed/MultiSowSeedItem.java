/*
 * Menu entry built with command 7 and its index. Its icon is the crop for the stack's item id,
 * drawn at stage 7 and centred on (x, y).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MultiSowSeedItem extends MenuItem {
    private final ItemStack item;

    MultiSowSeedItem(String label, int index, ItemStack item) {
        super(label, 7, index);
        this.item = item;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        FarmData.findCrop(this.item.id).drawStage(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
