/*
 * Menu entry whose icon is the crop FarmData finds for its item id, drawn at stage 7 centred on
 * the given point; without a crop nothing is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class UpgradeItemEntry extends MenuItem {
    private final ItemStack item;

    UpgradeItemEntry(String label, Action action, ItemStack item) {
        super(label, action);
        this.item = item;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        CropInfo seed = FarmData.findCrop(this.item.id);
        if (seed != null)
            seed.drawStage(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
