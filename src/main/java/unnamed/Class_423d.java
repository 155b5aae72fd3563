package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_423d extends Class_2067 {
    public static Class_423d var_497;
    public int var_4ec;
    private int selected;
    private int rowHeight;
    private int listY;

    public static Class_423d sub_a5() {
        if (var_497 == null) {
            var_497 = new Class_423d();
        }
        return var_497;
    }

    private Class_423d() {
        this.sub_117();
        this.sub_ba();
    }

    public final void sub_117() {
        this.var_322 = new Class_1827(Class_1b64.var_536, 0);
        this.var_397 = new Class_1827(Class_1b64.var_26c, -1);
    }

    private String[] hosts() {
        return GameMidlet.var_4fd[Class_1384.sub_2f().var_147[4]][this.var_4ec];
    }

    private int groupCount() {
        return GameMidlet.var_4fd[Class_1384.sub_2f().var_147[4]].length;
    }

    public final int serverCount() {
        return this.hosts().length;
    }

    public final void sub_ba() {
        this.rowHeight = Class_2067.var_510;
        int rows = this.serverCount();
        this.listY = (GameCanvas.clipHeight - Class_2067.var_49c - rows * this.rowHeight) / 2;
        if (this.listY < Class_2067.var_a0) {
            this.listY = Class_2067.var_a0;
        }
    }

    public final void sub_a2() {
        this.selected = this.var_3e6 > 0 ? this.var_3e6 - 1 : 0;
        this.sub_ba();
        super.sub_a2();
    }

    public final void sub_c9d(int command, int arg) {
        if (command == 0) {
            this.var_3e6 = this.selected + 1;
        }
        Class_4344.sub_11b().sub_a2();
    }

    public final void sub_662() {
        int count = this.serverCount();
        if (GameCanvas.consumeKey(2)) {
            this.selected = (this.selected + count - 1) % count;
        } else if (GameCanvas.consumeKey(8)) {
            this.selected = (this.selected + 1) % count;
        } else if (GameCanvas.consumeKey(4) || GameCanvas.consumeKey(6)) {
            this.var_4ec = (this.var_4ec + 1) % this.groupCount();
            this.selected = 0;
            this.sub_ba();
        } else if (GameCanvas.consumeKey(5)) {
            this.sub_c9d(0, -1);
            return;
        } else if (GameCanvas.pointerReleased && GameCanvas.isPointerInside(0, this.listY, GameCanvas.screenWidth, count * this.rowHeight - 1)) {
            GameCanvas.pointerReleased = false;
            this.selected = (GameCanvas.pointerY - this.listY) / this.rowHeight;
            this.sub_c9d(0, -1);
            return;
        }
        super.sub_662();
    }

    public final void sub_721(Graphics g) {
        GameCanvas.layout.sub_5fb(g);
        int count = this.serverCount();
        for (int i = 0; i < count; ++i) {
            int y = this.listY + i * this.rowHeight;
            if (i == this.selected) {
                GameCanvas.layout.sub_451(g, y, GameCanvas.screenWidth, this.rowHeight);
            }
            GameCanvas.font0.sub_c(g, "M\u00e1y ch\u1ee7 " + (i + 1), GameCanvas.centerX, y + (this.rowHeight - Class_1a52.var_503) / 2, 2);
        }
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
