package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class Class_a5f extends Class_33a {
    private static final int[] DIR_X = {0, 707, 1000, 707, 0, -707, -1000, -707};
    private static final int[] DIR_Y = {-1000, -707, 0, 707, 1000, 707, 0, -707};
    public static Class_283e var_349;
    public boolean var_220;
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

    public Class_a5f() {
        if (var_349 == null) {
            int size = 16 * Class_1a52.var_30;
            var_349 = new Class_283e(spinnerImage(size), size, size);
        }
    }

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

    public final void sub_4f(String text, Class_1827 softkey, Vector items) {
        this.text = text == null ? "" : text;
        this.items = items != null && items.size() > 0 ? items : null;
        this.selected = 0;
        this.firstLine = 0;
        this.var_322 = softkey;
        this.var_35a = null;
        this.var_397 = null;
        this.sub_68();
        this.sub_b4(true);
    }

    public final void sub_68() {
        this.lineHeight = Class_1a52.var_503 + 2;
        this.itemHeight = Class_2067.var_510;
        this.boxW = GameCanvas.screenWidth - (Class_1a52.var_233 << 1);
        if (this.boxW > 220 * Class_1a52.var_30) {
            this.boxW = 220 * Class_1a52.var_30;
        }
        this.lines = GameCanvas.font0.sub_6a(this.text, this.boxW - (Class_1a52.var_19d << 2));
        int itemsHeight = this.items == null ? 0 : this.items.size() * this.itemHeight + Class_1a52.var_19d;
        int maxHeight = GameCanvas.clipHeight - Class_2067.var_49c - 10;
        this.visibleLines = (maxHeight - itemsHeight - (Class_1a52.var_19d << 2)) / this.lineHeight;
        if (this.visibleLines > this.lines.length) {
            this.visibleLines = this.lines.length;
        }
        if (this.visibleLines < 1) {
            this.visibleLines = 1;
        }
        if (this.firstLine > this.lines.length - this.visibleLines) {
            this.firstLine = 0;
        }
        this.boxH = this.visibleLines * this.lineHeight + itemsHeight + (Class_1a52.var_19d << 2);
        this.boxX = (GameCanvas.screenWidth - this.boxW) / 2;
        this.boxY = (GameCanvas.clipHeight - Class_2067.var_49c - this.boxH) / 2;
        if (this.boxY < 0) {
            this.boxY = 0;
        }
        this.itemsY = this.boxY + (Class_1a52.var_19d << 1) + this.visibleLines * this.lineHeight + Class_1a52.var_19d;
    }

    public final void sub_b4(boolean visible) {
        this.var_220 = visible;
        if (visible) {
            GameCanvas.popup = this;
            GameCanvas.clearPressedKeys();
        } else if (GameCanvas.popup == this) {
            GameCanvas.popup = null;
        }
    }

    private void activate(Class_1827 item) {
        GameCanvas.closeDialog();
        if (item != null && (item.var_27e != null || item.var_79 != null || item.var_242 != -1)) {
            item.sub_a8();
        }
    }

    public final void sub_662() {
        if (GameCanvas.consumeKey(2)) {
            if (this.items != null) {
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
            this.activate(this.items != null ? (Class_1827)this.items.elementAt(this.selected) : this.var_322);
        } else if (GameCanvas.consumeKey(13)) {
            this.activate(this.items != null ? (Class_1827)this.items.elementAt(this.items.size() - 1) : this.var_322);
        } else if (GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            if (this.items == null) {
                this.activate(this.var_322);
                return;
            }
            for (int i = 0; i < this.items.size(); ++i) {
                if (GameCanvas.isPointerInside(this.boxX + Class_1a52.var_19d, this.itemsY + i * this.itemHeight, this.boxW - (Class_1a52.var_19d << 1), this.itemHeight)) {
                    this.activate((Class_1827)this.items.elementAt(i));
                    return;
                }
            }
        } else if (GameCanvas.pointerDown && this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (GameCanvas.isPointerInside(this.boxX + Class_1a52.var_19d, this.itemsY + i * this.itemHeight, this.boxW - (Class_1a52.var_19d << 1), this.itemHeight)) {
                    this.selected = i;
                }
            }
        }
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        GameCanvas.layout.sub_137(g, this.boxX, this.boxY, this.boxW, this.boxH);
        int y = this.boxY + (Class_1a52.var_19d << 1);
        for (int i = this.firstLine; i < this.firstLine + this.visibleLines && i < this.lines.length; ++i) {
            GameCanvas.font0.sub_c(g, this.lines[i], GameCanvas.centerX, y, 2);
            y += this.lineHeight;
        }
        if (this.items != null) {
            int x = this.boxX + (Class_1a52.var_19d << 1);
            int w = this.boxW - (Class_1a52.var_19d << 2);
            for (int i = 0; i < this.items.size(); ++i) {
                Class_1827 item = (Class_1827)this.items.elementAt(i);
                int itemY = this.itemsY + i * this.itemHeight;
                GameCanvas.layout.sub_72(g, x, itemY + 1, w, this.itemHeight - 2, i == this.selected ? Class_a33.var_155[6] : Class_a33.var_155[4], Class_a33.var_155[3], 1);
                if (item.var_2e != null) {
                    GameCanvas.font0.sub_c(g, item.var_2e, GameCanvas.centerX, itemY + (this.itemHeight - Class_1a52.var_503) / 2, 2);
                }
            }
        }
        super.sub_6c6(g);
    }
}
