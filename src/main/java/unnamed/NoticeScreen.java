/*
 * Full-screen notice that paints the static message centred and offers a close key. Closing shows
 * the screen it was opened from, or the city screen when there is none.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class NoticeScreen extends BaseScreen {
    public static NoticeScreen current;
    public static String message = "";
    private BaseScreen previous;
    private int textY;

    public NoticeScreen() {
        this.rightSoftKey = new MenuItem(UiTexts.close, -1);
        this.layout();
    }

    public final void show() {
        // Showing it again while it is already up keeps the earlier previous screen instead of
        // pointing back to itself.
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
        }
        current = this;
        this.layout();
        super.show();
    }

    public final void layout() {
        // Centres one line of font3 text vertically in the space above the soft key bar.
        this.textY = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - View.font3Height) / 2;
    }

    public final void onCommand(int command, int arg) {
        if (command == -1) {
            // Clears current before leaving this screen.
            current = null;
            if (this.previous != null) {
                this.previous.show();
            } else {
                CityScreen.getInstance().show();
            }
        }
    }

    public final void drawContent(Graphics g) {
        GameCanvas.layout.paintBackground(g);
        GameCanvas.font3.drawString(g, message, GameCanvas.centerX, this.textY, 2);
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        this.drawContent(g);
        super.draw(g);
    }
}
