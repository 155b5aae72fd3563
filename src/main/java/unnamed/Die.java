/*
 * The die paints a rounded white square showing its face from a remote sheet of faces stacked
 * vertically, or the face number as text while the sheet is not ready. roll only changes an
 * unstopped die, and only on every third tick, with the die's index shifting which tick that is.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * One die of the round: it rolls through the six slot pictures until stopped holds its face.
 */
public final class Die {
    private final int x;
    private final int y;
    /**
     * Shifts the reroll phase between dice.
     */
    private final int index;
    public int face;
    public boolean stopped;

    public Die(int x, int y, int index, int face, boolean stopped) {
        this.x = x;
        this.y = y;
        this.index = index;
        this.face = face;
        this.stopped = stopped;
    }

    public final void roll() {
        // With tickCount 9, die 0 rerolls while dice 1 and 2 wait for their own ticks.
        if (!this.stopped && (GameCanvas.tickCount + this.index) % 3 == 0) {
            // The face is an index from 0 to 5 into the stacked sheet.
            this.face = Tools.randomInt(6);
        }
    }

    public final void paint(Graphics g) {
        // On screens wider than 200 the size is 48 times the scale, otherwise a fixed 32; the same
        // width test picks sheet icon 872 or 873.
        int size = GameCanvas.screenWidth > 200 ? 48 * View.scale : 32;
        g.setColor(0xffffff);
        g.fillRoundRect(this.x, this.y, size, size, 8, 8);
        RemoteImage sheet = GameData.getIcon((short) (GameCanvas.screenWidth > 200 ? 872 : 873));
        if (sheet.status != -1) {
            // Faces are stacked vertically, so face 2 at size 32 starts 64 pixels down the sheet.
            g.drawRegion(sheet.image, 0, size * this.face, size, size, 0, this.x, this.y, 0);
        } else {
            // The fallback shows the face as a 1-based number, centred in the square.
            GameCanvas.font0.drawString(g, String.valueOf(this.face + 1), this.x + size / 2, this.y + size / 2 - GameCanvas.font0.getHeight() / 2, 2);
        }
        // A red outline marks a stopped die, dark grey an unstopped one.
        g.setColor(this.stopped ? 0xd01010 : 0x404040);
        // Using size - 1 keeps the outline inside the filled square.
        g.drawRoundRect(this.x, this.y, size - 1, size - 1, 8, 8);
    }
}
