package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * One die of the round: it rolls through the six slot pictures until var_3a1 holds its face.
 */
public final class Class_1644 {
    private final int x;
    private final int y;
    private final int index;
    public int var_28c;
    public boolean var_3a1;

    public Class_1644(int x, int y, int index, int face, boolean stopped) {
        this.x = x;
        this.y = y;
        this.index = index;
        this.var_28c = face;
        this.var_3a1 = stopped;
    }

    public final void sub_93() {
        if (!this.var_3a1 && (GameCanvas.tickCount + this.index) % 3 == 0) {
            this.var_28c = Tools.randomInt(6);
        }
    }

    public final void sub_1b(Graphics g) {
        int size = GameCanvas.screenWidth > 200 ? 48 * View.scale : 32;
        g.setColor(0xffffff);
        g.fillRoundRect(this.x, this.y, size, size, 8, 8);
        RemoteImage sheet = GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 872 : 873));
        if (sheet.status != -1) {
            g.drawRegion(sheet.image, 0, size * this.var_28c, size, size, 0, this.x, this.y, 0);
        } else {
            GameCanvas.font0.drawString(g, String.valueOf(this.var_28c + 1), this.x + size / 2, this.y + size / 2 - GameCanvas.font0.getHeight() / 2, 2);
        }
        g.setColor(this.var_3a1 ? 0xd01010 : 0x404040);
        g.drawRoundRect(this.x, this.y, size - 1, size - 1, 8, 8);
    }
}
