package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_2b9e extends Class_2067 {
    public static Class_2067 var_1f4;
    private static int boxX;
    private static int boxY;
    private static int boxW;
    private static int boxH;
    private Class_2067 previous;

    public Class_2b9e() {
        this.var_397 = new Class_1827(Class_1b64.var_26c, -1);
    }

    public final void sub_a2() {
        if (GameCanvas.currentScreen != this) {
            this.previous = GameCanvas.currentScreen;
        }
        var_1f4 = this;
        sub_31();
        super.sub_a2();
    }

    public static void sub_31() {
        boxW = GameCanvas.screenWidth - (Class_1a52.var_233 << 1);
        boxH = GameCanvas.clipHeight - Class_2067.var_49c - Class_2067.var_a0 - (Class_1a52.var_19d << 1);
        boxX = Class_1a52.var_233;
        boxY = Class_2067.var_a0;
    }

    public final void sub_c9d(int command, int arg) {
        if (command == -1) {
            var_1f4 = null;
            if (this.previous != null) {
                this.previous.sub_a2();
            } else {
                CityScreen.getInstance().sub_a2();
            }
        }
    }

    public final void sub_721(Graphics g) {
        if (this.previous != null) {
            this.previous.sub_721(g);
        }
        GameCanvas.resetClip(g);
        GameCanvas.layout.sub_137(g, boxX, boxY, boxW, boxH);
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
