package unnamed;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_72 {
    public static boolean var_373;
    private static Class_72 instance;
    private static int lead;
    public int var_76;
    public int var_9a;
    public int var_e1;
    public int var_13f;
    public Class_17f5 var_3ae;
    public long var_199;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    public static Class_72 sub_2a() {
        if (instance == null) {
            instance = new Class_72();
        }
        return instance;
    }

    public static void sub_5d(int value) {
        lead = value;
        sub_2a().var_199 = 0L;
    }

    public final void sub_79(int map) {
        int width = Class_bdc.var_122 * Class_bdc.var_254 * Class_1a52.var_30 - GameCanvas.screenWidth;
        int height = Class_bdc.var_186 * Class_bdc.var_254 * Class_1a52.var_30 - GameCanvas.screenHeight;
        this.minX = width < 0 ? width / 2 : 0;
        this.maxX = width < 0 ? width / 2 : width;
        this.minY = height < 0 ? height / 2 : 0;
        this.maxY = height < 0 ? height / 2 : height;
        if (map == -1) {
            this.var_3ae = null;
            return;
        }
        if (this.var_3ae == null) {
            this.var_3ae = GameMidlet.var_887;
        }
        this.follow();
        this.var_76 = this.var_e1;
        this.var_9a = this.var_13f;
    }

    public final void sub_149(int x, int y) {
        x -= GameCanvas.centerX;
        y -= GameCanvas.centerY;
        this.var_e1 = x < this.minX ? this.minX : (x > this.maxX ? this.maxX : x);
        this.var_13f = y < this.minY ? this.minY : (y > this.maxY ? this.maxY : y);
    }

    public final void sub_156() {
        this.var_3ae = null;
    }

    public final void sub_129() {
        ++this.var_199;
        this.follow();
        int dx = this.var_e1 - this.var_76;
        int dy = this.var_13f - this.var_9a;
        this.var_76 += dx / 4 != 0 ? dx / 4 : dx;
        this.var_9a += dy / 4 != 0 ? dy / 4 : dy;
    }

    public final void sub_17f() {
        this.var_3ae = GameMidlet.var_887;
        var_373 = false;
        this.var_199 = 0L;
    }

    public final void sub_d7() {
        this.sub_149(0, 8 * Class_bdc.var_254 * Class_1a52.var_30);
        this.var_76 = this.var_e1;
        this.var_9a = this.var_13f;
    }

    private void follow() {
        if (var_373 || this.var_3ae == null) {
            return;
        }
        int x = this.var_3ae.var_14 * Class_1a52.var_30;
        if (this.var_199 < 200L && this.var_3ae instanceof Class_3b1c) {
            x += ((Class_3b1c) this.var_3ae).var_7b2 == Class_3b1c.var_74e ? -lead : lead;
        }
        this.sub_149(x, this.var_3ae.var_77 * Class_1a52.var_30);
    }
}
