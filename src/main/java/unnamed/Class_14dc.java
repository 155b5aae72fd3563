package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_14dc extends Class_2067 {
    public static Class_14dc var_99;
    private Vector entries = new Vector();
    private Class_2067 previous;
    private String[] detail = new String[0];
    private int rowHeight;
    private int listY;
    private int visibleRows;
    private int topRow;

    public static Class_14dc sub_54() {
        if (var_99 == null) {
            var_99 = new Class_14dc();
        }
        return var_99;
    }

    private Class_14dc() {
        this.sub_117();
        this.sub_99();
    }

    public final void sub_117() {
        this.var_397 = new Class_1827(Class_1b64.var_26c, -1);
    }

    public final void sub_10c(Vector list) {
        this.entries = list;
        this.var_3e6 = 0;
        this.topRow = 0;
        this.sub_99();
    }

    public final void sub_69(Class_2067 back) {
        if (back != this) {
            this.previous = back;
        }
        this.sub_a2();
    }

    public final void sub_99() {
        this.rowHeight = Class_2067.var_510;
        this.listY = Class_2067.var_a0;
        int detailTop = GameCanvas.clipHeight - Class_2067.var_49c - 4 * (Class_1a52.var_503 + 2) - (Class_1a52.var_19d << 1);
        this.visibleRows = (detailTop - this.listY) / this.rowHeight;
        if (this.visibleRows < 1) {
            this.visibleRows = 1;
        }
        this.showSelected();
    }

    private void showSelected() {
        if (this.var_3e6 < this.topRow) {
            this.topRow = this.var_3e6;
        } else if (this.var_3e6 >= this.topRow + this.visibleRows) {
            this.topRow = this.var_3e6 - this.visibleRows + 1;
        }
        if (this.var_3e6 < this.entries.size()) {
            Class_40a5 entry = (Class_40a5)this.entries.elementAt(this.var_3e6);
            this.detail = GameCanvas.font0.sub_6a(entry.var_4a1 + "\n" + entry.var_3ba, GameCanvas.screenWidth - (Class_1a52.var_19d << 2));
        } else {
            this.detail = new String[0];
        }
    }

    public final void sub_c9d(int command, int arg) {
        if (command == -1) {
            if (this.previous != null) {
                this.previous.sub_a2();
            } else {
                CityScreen.getInstance().sub_a2();
            }
        }
    }

    public final void sub_662() {
        int count = this.entries.size();
        if (count > 0) {
            if (GameCanvas.consumeKey(2)) {
                this.var_3e6 = (this.var_3e6 + count - 1) % count;
                this.showSelected();
            } else if (GameCanvas.consumeKey(8)) {
                this.var_3e6 = (this.var_3e6 + 1) % count;
                this.showSelected();
            } else if (GameCanvas.pointerReleased && GameCanvas.isPointerInside(0, this.listY, GameCanvas.screenWidth, this.visibleRows * this.rowHeight - 1)) {
                GameCanvas.pointerReleased = false;
                int index = this.topRow + (GameCanvas.pointerY - this.listY) / this.rowHeight;
                if (index < count) {
                    this.var_3e6 = index;
                    this.showSelected();
                }
            }
        }
        super.sub_662();
    }

    public final void sub_721(Graphics g) {
        GameCanvas.layout.sub_5fb(g);
        for (int i = this.topRow; i < this.entries.size() && i < this.topRow + this.visibleRows; ++i) {
            int y = this.listY + (i - this.topRow) * this.rowHeight;
            if (i == this.var_3e6) {
                GameCanvas.layout.sub_451(g, y, GameCanvas.screenWidth, this.rowHeight);
            }
            GameCanvas.font0.sub_c(g, ((Class_40a5)this.entries.elementAt(i)).var_38d, Class_1a52.var_19d << 1, y + (this.rowHeight - Class_1a52.var_503) / 2, 0);
        }
        int y = this.listY + this.visibleRows * this.rowHeight + Class_1a52.var_19d;
        for (int i = 0; i < this.detail.length; ++i) {
            GameCanvas.font0.sub_c(g, this.detail[i], Class_1a52.var_19d << 1, y, 0);
            y += Class_1a52.var_503 + 2;
        }
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
