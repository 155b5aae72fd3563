package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_3f26 extends Class_2067 {
    public static Class_3f26 var_2b8;
    public static String var_48c = "";
    private Class_2067 previous;
    private int textY;

    public Class_3f26() {
        this.var_397 = new Class_1827(Class_1b64.var_26c, -1);
        this.sub_b4();
    }

    public final void sub_a2() {
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
        }
        var_2b8 = this;
        this.sub_b4();
        super.sub_a2();
    }

    public final void sub_b4() {
        this.textY = (GameCanvas.clipHeight - Class_2067.var_49c - Class_1a52.var_47b) / 2;
    }

    public final void sub_c9d(int command, int arg) {
        if (command == -1) {
            var_2b8 = null;
            if (this.previous != null) {
                this.previous.sub_a2();
            } else {
                CityScreen.getInstance().sub_a2();
            }
        }
    }

    public final void sub_721(Graphics g) {
        GameCanvas.layout.sub_5fb(g);
        GameCanvas.font3.sub_c(g, var_48c, GameCanvas.centerX, this.textY, 2);
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
