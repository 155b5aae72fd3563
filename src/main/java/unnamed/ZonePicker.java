/*
 * Singleton popup offering two zone icons side by side. show loads the icon sheet once, resets the
 * choice to the left icon and registers itself as shown and as GameCanvas.popup. Keys 4 and 6 or
 * taps switch the choice. Confirming closes it, enters place 3 and sets CityScreen.selectedAction
 * to 4 plus the choice; exit only closes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class ZonePicker extends PopupLayer {
    public static ZonePicker shown;
    private static ZonePicker instance;
    private SpriteSheet icons;
    private int selected;
    private int size;

    public static ZonePicker getInstance() {
        if (instance == null) {
            instance = new ZonePicker();
        }
        return instance;
    }

    private ZonePicker() {
        // Command 0 confirms the choice; command 1 reaches onCommand and only closes.
        this.centerSoftKey = new MenuItem(UiTexts.select, 0);
        this.rightSoftKey = new MenuItem(UiTexts.exit, 1);
    }

    public final void show() {
        // e.g. scale 2 with initFlag not 0 gives 140-pixel icons; initFlag 0 always gives 40.
        this.size = GameCanvas.initFlag == 0 ? 40 : 70 * View.scale;
        if (this.icons == null) {
            try {
                this.icons = new SpriteSheet(Image.createImage(UiTexts.scaleDir() + "/on/iconGame0.on"), this.size, this.size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.selected = 0;
        shown = this;
        GameCanvas.popup = this;
    }

    private void close() {
        shown = null;
        // Another popup set meanwhile is left in place.
        if (GameCanvas.popup == this) {
            GameCanvas.popup = null;
        }
    }

    public final void onCommand(int command, int arg) {
        this.close();
        // Every command closes the picker; only 0 enters the zone.
        if (command == 0) {
            GameCanvas.showDefaultInfo();
            CityRequests.getInstance().enterPlace(3);
            CityScreen.selectedAction = (byte) (4 + this.selected);
        }
    }

    public final void update() {
        if (GameCanvas.consumeKey(4) || GameCanvas.consumeKey(6)) {
            // With two choices, 1 - selected flips 0 and 1, so either key toggles.
            this.selected = 1 - this.selected;
        }
        // The hit area covers both icons plus 5 pixels each side. e.g. centerX 120, centerY 120
        // and size 40 give x 75 to 165, y 100 to 140.
        int x = GameCanvas.centerX - this.size - 5;
        int y = GameCanvas.centerY - this.size / 2;
        if (GameCanvas.pointerReleased && GameCanvas.isPointerIn(x, y, 2 * this.size + 10, this.size)) {
            GameCanvas.pointerReleased = false;
            // The left half picks the left icon (0), the right half the right one (1).
            int hit = GameCanvas.pointerX < GameCanvas.centerX ? 0 : 1;
            // A tap on the highlighted icon confirms; a tap on the other only moves the highlight.
            if (hit == this.selected) {
                this.onCommand(0, -1);
                // Returning skips the soft-key handling after the picker has closed.
                return;
            }
            this.selected = hit;
        }
        super.update();
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        // The panel is 10 pixels wider than the icons on each side and 5 taller above and below.
        int x = GameCanvas.centerX - this.size - 10;
        int y = GameCanvas.centerY - this.size / 2 - 5;
        g.setColor(0x1E3C5A);
        g.fillRoundRect(x, y, 2 * this.size + 20, this.size + 10, 10, 10);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x, y, 2 * this.size + 20, this.size + 10, 10, 10);
        for (int i = 0; i < 2; i++) {
            // Icon centres sit size / 2 + 3 from centerX; size 40 puts them at centerX - 23 and
            // centerX + 23.
            int cx = GameCanvas.centerX + (i == 0 ? -this.size / 2 - 3 : this.size / 2 + 3);
            if (this.icons != null) {
                // Frames 4 and 5 are the two zone icons.
                this.icons.drawFrame(4 + i, cx, GameCanvas.centerY, 0, Graphics.HCENTER | Graphics.VCENTER, g);
            }
            if (i == this.selected) {
                g.setColor(0xFFE000);
                // Width size - 1 makes drawRect cover exactly size pixels around the icon.
                g.drawRect(cx - this.size / 2, GameCanvas.centerY - this.size / 2, this.size - 1, this.size - 1);
            }
        }
    }
}
