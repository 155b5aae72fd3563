/*
 * Shows a panel box drawn over whatever screen was showing before, and returns to that screen when
 * closed. show records the earlier screen, computes the box bounds into static fields through
 * layout, and then calls the base show. drawContent paints the earlier screen first, so the panel
 * appears as an overlay on top of it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class BoxScreen extends BaseScreen {
    /**
     * Set to this box while it is shown, and cleared to null when command -1 closes it.
     */
    public static BaseScreen current;
    private static int boxX;
    private static int boxY;
    private static int boxW;
    private static int boxH;
    private BaseScreen previous;

    public BoxScreen() {
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
    }

    public final void show() {
        // Skipping the assignment when this box is already current keeps previous from pointing at
        // itself, which would make closing reopen the box.
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
        }
        current = this;
        layout();
        super.show();
    }

    public static void layout() {
        boxW = GameCanvas.screenWidth - (View.margin << 1);
        // The height is the clip height less both bars and one padding above and below; e.g. clip
        // 300, bars 20 and 30, padding 4 give 242.
        boxH = GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - BaseScreen.titleBarHeight - (View.padding << 1);
        boxX = View.margin;
        boxY = BaseScreen.titleBarHeight;
    }

    public final void onCommand(int command, int arg) {
        if (command == -1) {
            current = null;
            if (this.previous != null) {
                this.previous.show();
            } else {
                CityScreen.getInstance().show();
            }
        }
    }

    public final void drawContent(Graphics g) {
        if (this.previous != null) {
            this.previous.drawContent(g);
        }
        GameCanvas.resetClip(g);
        GameCanvas.layout.paintPanel(g, boxX, boxY, boxW, boxH);
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
