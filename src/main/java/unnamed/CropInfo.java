/*
 * Crop record parsed from farm data. It holds growth hours, prices and a stage-to-frame table that
 * drawStage uses to draw each growth stage from the shared sprite sheets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CropInfo {
    public short id;
    public String name;
    public String itemName;
    public int growHours;
    public int keepHours;
    public int[] prices = new int[2];
    public int sellPrice;
    public int useValue;
    public int listedSellPrice;
    public boolean yieldsItem;
    public short itemId;
    public int[] stageFrames = new int[0];

    public final void drawStage(Graphics g, int stage, int x, int y, int anchor) {
        // A stage out of range, or one mapped to a negative frame, draws nothing.
        if (stage < 0 || stage >= this.stageFrames.length || this.stageFrames[stage] < 0)
            return;
        FrameRect rect = FarmData.frameRects[this.stageFrames[stage]];
        // The frame is skipped when its sheet index lies past the sheets allocated so far, or when
        // that sheet slot is still null.
        if (rect.sheet >= FarmData.sheetImages.length)
            return;
        Image sheet = FarmData.sheetImages[rect.sheet];
        if (sheet == null)
            return;
        // Frame rectangles are stored unscaled, so every source value is multiplied by View.scale:
        // a 16x16 rect at (10, 4) reads (20, 8) 32x32 at scale 2.
        g.drawRegion(sheet, rect.x * View.scale, rect.y * View.scale,
                rect.width * View.scale, rect.height * View.scale, 0, x, y, anchor);
    }
}
