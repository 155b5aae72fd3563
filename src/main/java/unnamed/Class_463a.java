package unnamed;

import javax.microedition.lcdui.Graphics;

public class Class_463a {
    public short var_2bd;
    public String var_689;
    public short var_43d;
    public boolean var_584;
    public int var_5aa;
    public byte var_63d;
    public int var_6e1;
    public int var_768;

    public final void sub_31(Graphics g, int x, int y) {
        Class_24e5.sub_433(g, this.var_43d, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
