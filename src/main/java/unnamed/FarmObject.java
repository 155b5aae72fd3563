/*
 * Draws one farm scene object according to its type code, at its position times
 * SceneEntity.drawScale, anchored at the bottom. Negative codes pick shared FarmScreen art.
 * Positive codes are item icon ids drawn through GameData. Any other code, such as 0 or -1, draws
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FarmObject extends SceneEntity {
    public int type;
    /**
     * Read only for type -3. Half of it is subtracted from x so that the left-anchored buy-land
     * image is centred on x.
     */
    private int width;

    protected FarmObject() {
    }

    public FarmObject(int type, int x, int y, int width) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void render(Graphics g) {
        int x = this.x * SceneEntity.drawScale;
        int y = this.y * SceneEntity.drawScale;
        switch (this.type) {
        case -3:
            g.drawImage(FarmScreen.buyLandImage, x - this.width / 2, y, Graphics.LEFT | Graphics.BOTTOM);
            break;
        case -2:
            FarmScreen.actionSheet.drawFrame(FarmScreen.actionFrame, x, y, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
            break;
        case -7:
        case -8:
            // -7 - type turns -7 into frame 0 and -8 into frame 1. The -50/-51 case below maps its
            // two codes to frames 0 and 1 the same way.
            FarmScreen.markerSheet.drawFrame(-7 - this.type, x, y, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
            break;
        case -50:
        case -51:
            FarmScreen.var_42f.drawFrame(-50 - this.type, x, y, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
            break;
        default:
            if (this.type > 0)
                GameData.drawIcon(g, (short) this.type, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            break;
        }
    }
}
