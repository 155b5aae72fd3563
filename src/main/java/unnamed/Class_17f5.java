package unnamed;

import javax.microedition.lcdui.Graphics;

public class Class_17f5 {
    public static int var_121 = 1;
    public int var_14;
    public int var_77;
    public byte var_160;

    public void sub_58(int x, int y) {
        this.var_14 = x;
        this.var_77 = y;
    }

    public void sub_42() {
    }

    public void sub_8b(Graphics g) {
    }
}
