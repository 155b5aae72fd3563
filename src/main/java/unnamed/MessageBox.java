/*
 * Modal message popup: show() takes text, a soft key and an optional item list, wraps the text,
 * sizes and centres the box, and registers itself as GameCanvas.popup. With items, the up and down
 * keys cycle the selection and taps choose an item; without items, the keys scroll the text and
 * any tap activates the soft key. Activating closes the dialog before running the item. A spinner
 * sprite sheet shared by all boxes is drawn in code the first time one is constructed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class MessageBox extends PopupLayer {
    /**
     * Direction offsets scaled by 1000 for eight dots, clockwise from straight up in screen
     * coordinates.
     */
    private static final int[] DIR_X = {0, 707, 1000, 707, 0, -707, -1000, -707};
    private static final int[] DIR_Y = {-1000, -707, 0, 707, 1000, 707, 0, -707};
    public static SpriteSheet spinner;
    public boolean visible;
    private String text = "";
    private String[] lines = new String[0];
    private Vector items;
    private int selected;
    private int firstLine;
    private int visibleLines;
    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;
    private int lineHeight;
    private int itemHeight;
    private int itemsY;

    public MessageBox() {
        if (spinner == null) {
            int size = 16 * View.scale;
            spinner = new SpriteSheet(spinnerImage(size), size, size);
        }
    }

    /**
     * Builds a strip of eight square frames; each places eight dots on a ring of radius size / 2 -
     * 3, with frame n's dot white and the rest grey, so stepping through the frames moves the
     * bright dot around. Example: size 16 gives radius 5 and dot 3, and frame 0's top dot is
     * centred at (8, 3).
     */
    private static Image spinnerImage(int size) {
        Image image = Image.createImage(size * 8, size);
        Graphics g = image.getGraphics();
        g.setColor(1);
        g.fillRect(0, 0, size * 8, size);
        int radius = size / 2 - 3;
        int dot = size / 6 + 1;
        for (int frame = 0; frame < 8; ++frame) {
            for (int i = 0; i < 8; ++i) {
                int x = frame * size + size / 2 + radius * DIR_X[i] / 1000;
                int y = size / 2 + radius * DIR_Y[i] / 1000;
                g.setColor(i == frame ? 0xffffff : 0x606060);
                g.fillArc(x - dot / 2, y - dot / 2, dot, dot, 0, 360);
            }
        }
        return image;
    }

    public final void show(String text, MenuItem softkey, Vector items) {
        // Null text becomes empty, and a null or empty vector means no items; selection and scroll
        // reset before layout.
        this.text = text == null ? "" : text;
        this.items = items != null && items.size() > 0 ? items : null;
        this.selected = 0;
        this.firstLine = 0;
        this.leftSoftKey = softkey;
        this.centerSoftKey = null;
        this.rightSoftKey = null;
        this.layout();
        this.setVisible(true);
    }

    public final void layout() {
        this.lineHeight = View.font0Height + 2;
        this.itemHeight = BaseScreen.menuRowHeight;
        this.boxW = GameCanvas.screenWidth - (View.margin << 1);
        if (this.boxW > 220 * View.scale) {
            this.boxW = 220 * View.scale;
        }
        // Text wraps to the box width minus four paddings, leaving two on each side.
        this.lines = GameCanvas.font0.wrap(this.text, this.boxW - (View.padding << 2));
        int itemsHeight = this.items == null ? 0 : this.items.size() * this.itemHeight + View.padding;
        int maxHeight = GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - 10;
        this.visibleLines = (maxHeight - itemsHeight - (View.padding << 2)) / this.lineHeight;
        if (this.visibleLines > this.lines.length) {
            this.visibleLines = this.lines.length;
        }
        if (this.visibleLines < 1) {
            this.visibleLines = 1;
        }
        // A first line past the last valid starting line goes back to 0.
        if (this.firstLine > this.lines.length - this.visibleLines) {
            this.firstLine = 0;
        }
        this.boxH = this.visibleLines * this.lineHeight + itemsHeight + (View.padding << 2);
        this.boxX = (GameCanvas.screenWidth - this.boxW) / 2;
        // Centred in the area above the soft key bar, with the top kept on screen.
        this.boxY = (GameCanvas.clipHeight - BaseScreen.softKeyBarHeight - this.boxH) / 2;
        if (this.boxY < 0) {
            this.boxY = 0;
        }
        this.itemsY = this.boxY + (View.padding << 1) + this.visibleLines * this.lineHeight + View.padding;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            GameCanvas.popup = this;
            GameCanvas.clearPressedKeys();
        } else if (GameCanvas.popup == this) {
            GameCanvas.popup = null;
        }
    }

    private void activate(MenuItem item) {
        GameCanvas.closeDialog();
        // A null item, or one with no target, no action and commandId -1, only closes the dialog.
        if (item != null && (item.target != null || item.action != null || item.commandId != -1)) {
            item.activate();
        }
    }

    public final void update() {
        if (GameCanvas.consumeKey(2)) {
            if (this.items != null) {
                // Wraps upward: with 3 items and selection 0, (0 + 3 - 1) % 3 = 2.
                this.selected = (this.selected + this.items.size() - 1) % this.items.size();
            } else if (this.firstLine > 0) {
                --this.firstLine;
            }
        } else if (GameCanvas.consumeKey(8)) {
            if (this.items != null) {
                this.selected = (this.selected + 1) % this.items.size();
            } else if (this.firstLine < this.lines.length - this.visibleLines) {
                ++this.firstLine;
            }
        } else if (GameCanvas.consumeKey(5) || GameCanvas.consumeKey(12)) {
            this.activate(this.items != null ? (MenuItem)this.items.elementAt(this.selected) : this.leftSoftKey);
        } else if (GameCanvas.consumeKey(13)) {
            // Key 13 runs the last item, or the soft key when there are no items.
            this.activate(this.items != null ? (MenuItem)this.items.elementAt(this.items.size() - 1) : this.leftSoftKey);
        } else if (GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            // With no items any tap activates the soft key; with items, a tap outside every row is
            // consumed without effect.
            if (this.items == null) {
                this.activate(this.leftSoftKey);
                return;
            }
            for (int i = 0; i < this.items.size(); ++i) {
                if (GameCanvas.isPointerInside(this.boxX + View.padding, this.itemsY + i * this.itemHeight, this.boxW - (View.padding << 1), this.itemHeight)) {
                    this.activate((MenuItem)this.items.elementAt(i));
                    return;
                }
            }
        } else if (GameCanvas.pointerDown && this.items != null) {
            // While the pointer is held, the row under it becomes selected so the highlight
            // follows the finger.
            for (int i = 0; i < this.items.size(); ++i) {
                if (GameCanvas.isPointerInside(this.boxX + View.padding, this.itemsY + i * this.itemHeight, this.boxW - (View.padding << 1), this.itemHeight)) {
                    this.selected = i;
                }
            }
        }
    }

    public final void draw(Graphics g) {
        GameCanvas.resetClip(g);
        GameCanvas.layout.paintPanel(g, this.boxX, this.boxY, this.boxW, this.boxH);
        int y = this.boxY + (View.padding << 1);
        for (int i = this.firstLine; i < this.firstLine + this.visibleLines && i < this.lines.length; ++i) {
            // Each wrapped line is centred on the screen's centre, one lineHeight apart.
            GameCanvas.font0.drawString(g, this.lines[i], GameCanvas.centerX, y, 2);
            y += this.lineHeight;
        }
        if (this.items != null) {
            int x = this.boxX + (View.padding << 1);
            int w = this.boxW - (View.padding << 2);
            for (int i = 0; i < this.items.size(); ++i) {
                MenuItem item = (MenuItem)this.items.elementAt(i);
                int itemY = this.itemsY + i * this.itemHeight;
                // The selected item is filled with palette entry 6 and the others with entry 4.
                GameCanvas.layout.paintBox(g, x, itemY + 1, w, this.itemHeight - 2, i == this.selected ? Chrome.palette[6] : Chrome.palette[4], Chrome.palette[3], 1);
                if (item.label != null) {
                    GameCanvas.font0.drawString(g, item.label, GameCanvas.centerX, itemY + (this.itemHeight - View.font0Height) / 2, 2);
                }
            }
        }
        super.draw(g);
    }
}
