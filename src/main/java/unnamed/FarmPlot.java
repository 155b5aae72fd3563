/*
 * A field plot that FarmScreen lays out and updates. When a seed is set and its crop record
 * exists, it draws the crop's current growth stage. It then draws the pest and weed icons side by
 * side above the plot, and the focus image when the plot is queued.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FarmPlot extends FarmObject {
    public int column;
    public int row;
    /**
     * -1 means no crop. FarmScreen checks this before any growth, watering or harvest logic.
     */
    public int seedId = -1;
    public int age;
    public short index;
    public long ageSeconds;
    public boolean needsWater;
    public boolean hasPests;
    public boolean hasWeeds;
    public boolean queued;
    public int harvestMark;
    public int fertility = 100;
    public short tile;
    public int level = 1;
    /**
     * 0 to 4 while growing, 5 when ripe and 6 once finished or withered, as FarmScreen.updatePlot
     * sets it.
     */
    public int stage;

    public void render(Graphics g) {
        int x = this.x * SceneEntity.drawScale;
        int y = this.y * SceneEntity.drawScale;
        CropInfo crop;
        if (this.seedId != -1 && (crop = FarmData.findCrop(this.seedId)) != null)
            crop.drawStage(g, this.stage, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        int iconY = y - 24 * View.scale;
        if (this.hasPests)
            FarmScreen.plotIcons.drawFrame(0, x - 7 * View.scale, iconY, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
        if (this.hasWeeds)
            FarmScreen.plotIcons.drawFrame(1, x + 7 * View.scale, iconY, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
        if (this.queued)
            g.drawImage(FarmScreen.focusImage, x, y - 9 * View.scale, Graphics.HCENTER | Graphics.VCENTER);
    }
}
