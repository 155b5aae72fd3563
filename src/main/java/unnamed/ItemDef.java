/*
 * An item definition with drawing helpers that read rectangles from GameData.frameRects and their
 * sprite sheets, scaling the source coordinates and offsets by View.scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ItemDef {
    public short id;
    /**
     * When it is 0 or more, drawFrame uses that item's frames instead of this one's.
     */
    public short sharedId;
    public String name;
    public int bodyPart;
    public int category;
    public int[] prices = new int[2];
    public int iconFrame;

    /**
     * Returns without drawing unless the definition is a FramedItemDef and the frame and part ids
     * are in range. When facing Actor.faceRight, the part is mirrored and its offset flipped: x
     * 100, offset 5 and width 10 at scale 2 give a left edge of 100-10-20 = 70 instead of 110.
     */
    public final void drawFrame(Graphics g, int frame, int x, int y, byte dir) {
        ItemDef def = this.sharedId >= 0 ? GameData.getItem(this.sharedId) : this;
        if (!(def instanceof FramedItemDef)) {
            return;
        }
        FramedItemDef frames = (FramedItemDef) def;
        if (frames.partIds == null || frame < 0 || frame >= frames.partIds.length || frames.partIds[frame] < 0 || frames.partIds[frame] >= GameData.frameRects.length) {
            return;
        }
        FrameRect part = GameData.frameRects[frames.partIds[frame]];
        Image sheet = GameData.getSheet(part.sheet).image;
        // Nothing is drawn while the sheet image is null.
        if (sheet != null) {
            int scale = View.scale;
            int w = part.width * scale;
            int dx = frames.partOffsetsX[frame] * scale;
            boolean mirror = dir == Actor.faceRight;
            g.drawRegion(sheet, part.x * scale, part.y * scale, w, part.height * scale, mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, mirror ? x - dx - w : x + dx, y + frames.partOffsetsY[frame] * scale, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * An iconFrame out of range draws nothing; the anchor is passed straight to drawRegion.
     */
    public final void drawIcon(Graphics g, int x, int y, int anchor) {
        if (this.iconFrame < 0 || this.iconFrame >= GameData.frameRects.length) {
            return;
        }
        FrameRect part = GameData.frameRects[this.iconFrame];
        Image sheet = GameData.getSheet(part.sheet).image;
        if (sheet != null) {
            int scale = View.scale;
            g.drawRegion(sheet, part.x * scale, part.y * scale, part.width * scale, part.height * scale, Sprite.TRANS_NONE, x, y, anchor);
        }
    }
}
