package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_19fd extends Class_2067 {
    public static Class_19fd var_17;
    private int[] values = new int[0];
    private Class_2067 previous;
    private int topRow;

    public static Class_19fd sub_7b() {
        if (var_17 == null) {
            var_17 = new Class_19fd();
        }
        return var_17;
    }

    private Class_19fd() {
        this.sub_117();
    }

    public final void sub_117() {
        this.var_397 = new Class_1827(Class_1b64.var_26c, -1);
    }

    public final void sub_105(int[] list) {
        this.values = list == null ? new int[0] : list;
        this.topRow = 0;
    }

    public final void sub_b7(Class_2067 back) {
        if (back != this) {
            this.previous = back;
        }
        this.sub_a2();
    }

    private int visibleRows() {
        int rows = (GameCanvas.clipHeight - Class_2067.var_49c - Class_2067.var_a0) / (Class_1a52.var_503 + 4);
        return rows < 1 ? 1 : rows;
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
        if (GameCanvas.consumeKey(2) && this.topRow > 0) {
            --this.topRow;
        } else if (GameCanvas.consumeKey(8) && this.topRow < this.values.length - this.visibleRows()) {
            ++this.topRow;
        }
        super.sub_662();
    }

    public final void sub_721(Graphics g) {
        GameCanvas.layout.sub_5fb(g);
        int y = Class_2067.var_a0;
        for (int i = this.topRow; i < this.values.length && i < this.topRow + this.visibleRows(); ++i) {
            GameCanvas.font0.sub_c(g, (i + 1) + ".", Class_1a52.var_233, y, 0);
            GameCanvas.font0.sub_c(g, GameCanvas.formatThousands(this.values[i]), GameCanvas.screenWidth - Class_1a52.var_233, y, 1);
            y += Class_1a52.var_503 + 4;
        }
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
