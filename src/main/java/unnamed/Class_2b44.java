package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_2b44 extends Class_2067 {
    public static Class_2b44 var_f4;
    public static int var_304;
    private static Class_2b44 instance;
    private Class_2067 previous;
    private int textY;

    public static Class_2b44 sub_49() {
        if (instance == null) {
            instance = new Class_2b44();
        }
        return instance;
    }

    private Class_2b44() {
        this.sub_117();
    }

    public final void sub_117() {
        this.var_397 = new Class_1827(Class_1b64.var_26c, -1);
    }

    public final void sub_f4() {
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
        }
        var_f4 = this;
        this.sub_1d8();
        this.sub_a2();
    }

    public final void sub_1d8() {
        this.textY = (GameCanvas.clipHeight - Class_2067.var_49c) / 2 - Class_1a52.var_47b;
    }

    public final void sub_c9d(int command, int arg) {
        if (command == -1) {
            var_f4 = null;
            if (this.previous != null) {
                this.previous.sub_a2();
            } else {
                CityScreen.getInstance().sub_a2();
            }
        }
    }

    public final void sub_721(Graphics g) {
        GameCanvas.layout.sub_5fb(g);
        GameCanvas.font3.sub_c(g, GameCanvas.formatPrice(0, GameMidlet.var_887.stats[3], false), GameCanvas.centerX, this.textY, 2);
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
