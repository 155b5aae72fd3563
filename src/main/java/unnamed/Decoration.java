/*
 * Scene entity of type 5 that draws its icon at its draw position. When its value is positive, it
 * also draws that value with thousands grouping 30 scaled pixels above the icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Decoration extends SceneEntity {
    public byte type;
    public short iconId;
    public int id;
    public int drawX;
    public int drawY;
    /**
     * Number shown above the icon; zero or negative hides it.
     */
    private int value;

    public Decoration() {
        this.entityType = 5;
    }

    public Decoration(byte type, short icon, int id) {
        this.entityType = 5;
        this.type = type;
        this.iconId = icon;
        this.id = id;
    }

    /**
     * Sets the entity position and the draw position to the same point, while setValue changes
     * only the number.
     */
    public final void place(int value, short x, short y) {
        this.value = value;
        this.x = this.drawX = x;
        this.y = this.drawY = y;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void render(Graphics g) {
        int x = this.drawX * SceneEntity.drawScale;
        int y = this.drawY * SceneEntity.drawScale;
        // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the icon stands on the point,
        // centred horizontally.
        GameData.drawIcon(g, this.iconId, x, y, 33);
        if (this.value > 0) {
            GameCanvas.font3.drawString(g, GameCanvas.formatThousands(this.value), x, y - 30 * SceneEntity.drawScale, 2);
        }
    }
}
