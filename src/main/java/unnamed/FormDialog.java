/*
 * A single shared modal form that shows a title, wrapped message lines and a column of edit fields
 * in a centred panel. setForm must run before update or draw: it sizes the panel, places each
 * field and sets the soft keys. update passes ticks to the focused field and moves focus by key or
 * tap, then draw paints the panel, title, lines and fields. Command -1 closes the dialog, and any
 * other command goes to the current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class FormDialog extends ModalLayer {
    /**
     * Every form reuses this one instance, so each setForm call replaces all earlier fields, text
     * and soft keys.
     */
    private static FormDialog instance;
    private EditField[] fields = new EditField[0];
    private String title = "";
    private String[] lines = new String[0];
    private int focus;
    private MenuItem deleteItem;
    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;

    public static FormDialog getInstance() {
        if (instance == null)
            instance = new FormDialog();
        return instance;
    }

    public final void setForm(EditField[] fields, String title, String text, MenuItem confirm) {
        this.fields = fields;
        this.title = title == null ? "" : title;
        this.focus = 0;
        for (int i = 0; i < fields.length; i++)
            fields[i].setFocused(i == 0);
        // The delete item is built for the first focused field and rebuilt by setFocus whenever
        // focus moves.
        this.deleteItem = fields.length > 0 ? fields[0].createDeleteItem() : null;
        this.centerSoftKey = confirm;
        // The close item carries command -1, which onCommand handles by clearing GameCanvas.modal.
        this.leftSoftKey = new MenuItem(UiTexts.close, -1);
        this.boxW = GameCanvas.screenWidth - (View.margin << 1);
        // The width is the screen minus both margins, capped at 220 per scale step. Example:
        // screen 240, margin 8, scale 1 gives 224, which is capped to 220.
        if (this.boxW > 220 * View.scale)
            this.boxW = 220 * View.scale;
        // The usable width leaves two paddings on each side (padding << 2).
        int inner = this.boxW - (View.padding << 2);
        this.lines = text == null ? new String[0] : GameCanvas.font0.wrap(text, inner);
        int lineH = GameCanvas.font0.getHeight();
        // Height is header plus text lines plus four paddings, and each field then adds its height
        // plus one padding.
        this.boxH = Chrome.headerHeight + this.lines.length * lineH + (View.padding << 2);
        for (int i = 0; i < fields.length; i++)
            this.boxH += fields[i].height + View.padding;
        this.boxX = (GameCanvas.screenWidth - this.boxW) / 2;
        // The box is centred in the area above the soft key bar and clamped to 0 when taller than
        // that area.
        this.boxY = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - this.boxH) / 2;
        if (this.boxY < 0)
            this.boxY = 0;
        // Fields start below the header, two paddings and the text lines, the same offsets draw
        // uses for the text.
        int y = this.boxY + Chrome.headerHeight + (View.padding << 1) + this.lines.length * lineH;
        for (int i = 0; i < fields.length; i++) {
            fields[i].x = this.boxX + (View.padding << 1);
            fields[i].y = y;
            fields[i].width = inner;
            fields[i].updateScroll();
            y += fields[i].height + View.padding;
        }
    }

    /**
     * Callers keep index within fields; the old field loses focus before the new one gains it.
     */
    private void setFocus(int index) {
        this.fields[this.focus].setFocused(false);
        this.focus = index;
        this.fields[this.focus].setFocused(true);
        this.deleteItem = this.fields[this.focus].createDeleteItem();
    }

    public final void onCommand(int command, int arg) {
        if (command == -1)
            GameCanvas.modal = null;
        else
            GameCanvas.currentScreen.onCommand(command, arg);
    }

    public final void handleKey(int keyCode) {
        // Keys go only to the focused field; with no fields they are ignored.
        if (this.fields.length > 0)
            this.fields[this.focus].handleKey(keyCode);
    }

    public final void update() {
        if (this.fields.length == 0) {
            super.update();
            return;
        }
        EditField field = this.fields[this.focus];
        field.tick();
        // The right soft key offers delete only while the focused field has text.
        this.rightSoftKey = field.getText().length() > 0 ? this.deleteItem : null;
        // Key 2 moves focus back and key 8 forward, each only within range. A pointer release
        // inside a field focuses it and is cleared so later handling does not act on the same
        // release.
        if (GameCanvas.consumeKey(2) && this.focus > 0) {
            setFocus(this.focus - 1);
        } else if (GameCanvas.consumeKey(8) && this.focus < this.fields.length - 1) {
            setFocus(this.focus + 1);
        } else if (GameCanvas.pointerReleased) {
            for (int i = 0; i < this.fields.length; i++) {
                EditField f = this.fields[i];
                if (GameCanvas.isPointerInside(f.x, f.y, f.width, f.height)) {
                    setFocus(i);
                    GameCanvas.pointerReleased = false;
                    break;
                }
            }
        }
        super.update();
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        GameCanvas.layout.paintPanel(g, this.boxX, this.boxY, this.boxW, this.boxH);
        GameCanvas.font1.drawString(g, this.title, GameCanvas.centerX, this.boxY + (View.padding << 1), 2);
        int y = this.boxY + Chrome.headerHeight + (View.padding << 1);
        for (int i = 0; i < this.lines.length; i++) {
            GameCanvas.font0.drawString(g, this.lines[i], this.boxX + (View.padding << 1), y, 0);
            y += GameCanvas.font0.getHeight();
        }
        for (int i = 0; i < this.fields.length; i++)
            this.fields[i].draw(g);
        super.draw(g);
    }
}
