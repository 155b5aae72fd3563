/*
 * A popup text entry dialog: a panel with a title, an optional image and an EditField along its
 * bottom. show and showCommand both go through open, which resets the field, sets the confirm soft
 * key to either an Action or a command id, closes any other dialog and installs this one as the
 * popup. Each update ticks the field, and key code 5 activates the confirm key. Commands other
 * than close are passed to the current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class InputDialog extends PopupLayer {
    public EditField textBox;
    private String title = "";
    private Image image;
    /**
     * cancelItem and deleteItem take turns as the right soft key: delete while the field holds
     * text, close while it is empty.
     */
    private MenuItem cancelItem;
    private MenuItem deleteItem;
    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;

    public InputDialog() {
        this.textBox = new EditField();
        this.deleteItem = this.textBox.createDeleteItem();
        this.layout();
    }

    /**
     * The width is capped at 220*scale; for example, scale 1 with a width of 240 and margin 10
     * gives 220. The height is the header, the field and four paddings, plus the image and one
     * padding when there is an image. boxY is clamped to 0 on short screens, and the field sits
     * two paddings above the bottom.
     */
    public final void layout() {
        this.boxW = GameCanvas.screenWidth - (View.margin << 1);
        if (this.boxW > 220 * View.scale) {
            this.boxW = 220 * View.scale;
        }
        this.boxH = Chrome.headerHeight + this.textBox.height + (View.padding << 2);
        if (this.image != null) {
            this.boxH += this.image.getHeight() + View.padding;
        }
        this.boxX = (GameCanvas.screenWidth - this.boxW) / 2;
        this.boxY = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - this.boxH) / 2;
        if (this.boxY < 0) {
            this.boxY = 0;
        }
        this.textBox.width = this.boxW - (View.padding << 2);
        this.textBox.x = this.boxX + (View.padding << 1);
        this.textBox.y = this.boxY + this.boxH - this.textBox.height - (View.padding << 1);
        // Recomputes the field's scroll for the new width.
        this.textBox.updateScroll();
    }

    private void open(String title, MenuItem ok, int mode) {
        this.title = title == null ? "" : title;
        this.image = null;
        this.textBox.setConstraint(mode);
        this.textBox.setText("");
        this.textBox.setFocused(true);
        this.leftSoftKey = ok;
        this.centerSoftKey = null;
        this.cancelItem = new MenuItem(UiTexts.close, -1);
        this.rightSoftKey = this.cancelItem;
        this.layout();
        GameCanvas.closeDialog();
        GameCanvas.popup = this;
        // Clears keys already held so the dialog does not read them on its first update.
        GameCanvas.clearPressedKeys();
    }

    public final void showCommand(String title, int id, int mode) {
        this.open(title, new MenuItem(UiTexts.yes, id), mode);
    }

    public final void show(String title, Action onOk, int mode) {
        this.open(title, new MenuItem(UiTexts.yes, onOk), mode);
    }

    /**
     * Must be called after show or showCommand, because open clears the image.
     */
    public final void setImage(Image image) {
        this.image = image;
        this.layout();
    }

    /**
     * -1 closes the dialog. Any other id, such as the one passed to showCommand, goes to the
     * current screen's onCommand.
     */
    public final void onCommand(int command, int arg) {
        if (command == -1) {
            GameCanvas.closeDialog();
        } else {
            GameCanvas.currentScreen.onCommand(command, arg);
        }
    }

    public final void handleKey(int keyCode) {
        this.textBox.handleKey(keyCode);
    }

    public final void update() {
        this.textBox.tick();
        this.rightSoftKey = this.textBox.getText().length() > 0 ? this.deleteItem : this.cancelItem;
        // Returns after activating so the base update does not also handle this frame.
        if (this.leftSoftKey != null && GameCanvas.consumeKey(5)) {
            this.leftSoftKey.activate();
            return;
        }
        super.update();
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        GameCanvas.layout.paintPanel(g, this.boxX, this.boxY, this.boxW, this.boxH);
        GameCanvas.font1.drawString(g, this.title, GameCanvas.centerX, this.boxY + (View.padding << 1), 2);
        if (this.image != null) {
            g.drawImage(this.image, GameCanvas.centerX, this.boxY + Chrome.headerHeight + (View.padding << 1), Graphics.TOP | Graphics.HCENTER);
        }
        this.textBox.draw(g);
        super.draw(g);
    }
}
