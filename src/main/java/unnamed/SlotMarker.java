/*
 * Counter badge at a fixed point: paint draws the badge for its row from an icon sheet, then the
 * count centred on the same point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class SlotMarker {
    private final int x;
    private final int y;
    private final int row;
    public int count;

    public SlotMarker(int x, int y, int count, int row) {
        this.x = x;
        this.y = y;
        this.count = count;
        this.row = row;
    }

    public final void paint(Graphics g) {
        // Uses icon 870 on screens wider than 200 px and 871 otherwise, with badges stacked one
        // per row.
        RemoteImage sheet = GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 870 : 871));
        // A negative row or an icon whose status is -1 skips the badge image, but the count is
        // still drawn.
        if (this.row >= 0 && sheet.status != -1) {
            g.drawRegion(sheet.image, 0, this.row * FormationScreen.badgeHeight, FormationScreen.badgeWidth, FormationScreen.badgeHeight, 0, this.x, this.y, Graphics.VCENTER | Graphics.HCENTER);
        }
        GameFont font = GameCanvas.screenWidth <= 200 ? GameCanvas.font5 : GameCanvas.font4;
        // Raises y by half the font height so the digits are centred vertically on this.y.
        font.drawString(g, String.valueOf(this.count), this.x, this.y - font.getHeight() / 2, 2);
    }
}
