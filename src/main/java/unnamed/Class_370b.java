package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_370b extends Class_2067 {
    public static Class_370b var_26d;

    public static Class_370b sub_61() {
        if (var_26d == null) {
            var_26d = new Class_370b();
        }
        return var_26d;
    }

    private Class_370b() {
        this.sub_117();
    }

    public final void sub_117() {
        this.var_397 = new Class_1827(Class_1b64.var_26c, -1);
    }

    public final void sub_c9d(int command, int arg) {
        if (command == -1) {
            MapScreen.getInstance().sub_a2();
        }
    }

    public final void sub_721(Graphics g) {
        GameCanvas.layout.sub_5fb(g);
        GameCanvas.layout.sub_64a(g, GameCanvas.centerX, GameCanvas.centerY / 2);
        GameCanvas.font0.sub_c(g, Class_1b64.var_1e0, GameCanvas.centerX, GameCanvas.centerY, 2);
        Class_a5f.var_349.sub_93(GameCanvas.tickCount % 8, GameCanvas.centerX, GameCanvas.centerY + Class_1a52.var_503 * 2, 0, 3, g);
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        this.sub_721(g);
        super.sub_6c6(g);
    }
}
