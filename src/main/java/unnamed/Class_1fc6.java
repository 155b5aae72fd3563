package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Class_1fc6 {
    public short var_261;
    public String var_4f6;
    public String var_74;
    public int var_39e;
    public int var_3ea;
    public int[] var_416 = new int[2];
    public int var_46c;
    public int var_603;
    public int var_476;
    public boolean var_5a6;
    public short var_4d6;
    public int[] var_27f = new int[0];

    public final void sub_1f(Graphics g, int stage, int x, int y, int anchor) {
        if (stage < 0 || stage >= this.var_27f.length || this.var_27f[stage] < 0)
            return;
        FrameRect rect = Class_24e5.var_32d[this.var_27f[stage]];
        if (rect.sheet >= Class_24e5.var_3aa.length)
            return;
        Image sheet = Class_24e5.var_3aa[rect.sheet];
        if (sheet == null)
            return;
        g.drawRegion(sheet, rect.x * View.scale, rect.y * View.scale,
                rect.width * View.scale, rect.height * View.scale, 0, x, y, anchor);
    }
}
