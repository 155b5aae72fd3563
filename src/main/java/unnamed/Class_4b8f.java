package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_4b8f extends Class_2067 {
    public static Image var_634;
    private static Class_4b8f instance;
    public int var_5ba;
    private final Class_1827 startItem;
    private final Class_1827 exitItem;

    public static Class_4b8f sub_e9() {
        if (instance == null) {
            instance = new Class_4b8f();
        }
        return instance;
    }

    private Class_4b8f() {
        this.startItem = new Class_1827(Class_1b64.var_bcc, 0);
        this.exitItem = new Class_1827(Class_1b64.var_7a5, 1);
    }

    public final void sub_a2() {
        if (var_634 == null) {
            try {
                var_634 = Image.createImage(Class_1b64.sub_3b() + "/on/logo.on");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sub_6a();
        this.var_5ba = 0;
        this.var_322 = null;
        this.var_397 = null;
        super.sub_a2();
        if (GameCanvas.transitionState == 0) {
            GameCanvas.transitionState = 1;
        }
    }

    public final void sub_c9d(int command, int arg) {
        if (command == 0) {
            Class_4344.sub_11b().sub_a2();
            Class_4344.sub_11b().sub_1a6();
        } else if (command == 1) {
            GameMidlet.var_85c.notifyDestroyed();
        }
    }

    public final void sub_662() {
        if (this.var_5ba < 20) {
            ++this.var_5ba;
            if (this.var_5ba == 20) {
                this.var_322 = this.startItem;
                this.var_35a = this.startItem;
                this.var_397 = this.exitItem;
            }
            return;
        }
        super.sub_662();
    }

    public final void sub_6c6(Graphics g) {
        GameCanvas.resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomOffset);
        if (var_634 != null) {
            int y = GameCanvas.centerY - (20 - this.var_5ba) * GameCanvas.centerY / 20;
            g.drawImage(var_634, GameCanvas.centerX, y, Graphics.HCENTER | Graphics.VCENTER);
        }
        super.sub_6c6(g);
    }
}
