package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Class_185e extends Class_17f5 {
    public byte var_3c4;
    public short var_40;
    public int var_2aa;
    public int var_104;
    public int var_144;
    private int value;

    public Class_185e() {
        this.var_160 = 5;
    }

    public Class_185e(byte type, short icon, int id) {
        this.var_160 = 5;
        this.var_3c4 = type;
        this.var_40 = icon;
        this.var_2aa = id;
    }

    public final void sub_b0(int value, short x, short y) {
        this.value = value;
        this.var_14 = this.var_104 = x;
        this.var_77 = this.var_144 = y;
    }

    public final void sub_7c(int value) {
        this.value = value;
    }

    public final void sub_8b(Graphics g) {
        int x = this.var_104 * Class_17f5.var_121;
        int y = this.var_144 * Class_17f5.var_121;
        GameData.drawIcon(g, this.var_40, x, y, 33);
        if (this.value > 0) {
            GameCanvas.font3.drawString(g, GameCanvas.formatThousands(this.value), x, y - 30 * Class_17f5.var_121, 2);
        }
    }
}
