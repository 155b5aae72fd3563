package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One racer. Its path is a list of steps: for var_2e3[i] ticks it moves var_2fa[i] pixels a tick;
 * var_a5 is the step it is on, and equal to the number of steps once it has finished. It is a scene
 * entity of type 10, the type the race removes before its betting window.
 */
public final class Class_1480 extends Class_3b1c {
    public short var_286;
    public int var_6b;
    public int var_311;
    public int[] var_2e3 = new int[0];
    public int[] var_2fa = new int[0];
    public int var_a5;
    private int ticks;

    public Class_1480() {
        this.var_160 = 10;
    }

    public final void sub_42() {
        if (this.var_a5 >= this.var_2fa.length || this.var_a5 >= this.var_2e3.length) {
            return;
        }
        this.var_14 += this.var_2fa[this.var_a5];
        if (++this.ticks >= this.var_2e3[this.var_a5]) {
            this.ticks = 0;
            this.var_a5++;
        }
    }

    public final void sub_8b(Graphics g) {
        GameData.drawIcon(g, this.var_286, this.var_14 * Class_17f5.var_121, this.var_77 * Class_17f5.var_121, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
