package unnamed;

import javax.microedition.lcdui.Graphics;

public class Class_3e62 extends Class_384a {
    public int var_e0;
    public int var_2e7;
    public int var_34f = -1;
    public int var_44b;
    public short var_4bb;
    public long var_508;
    public boolean var_561;
    public boolean var_5d6;
    public boolean var_622;
    public boolean var_681;
    public int var_704;
    public int var_71f = 100;
    public short var_778;
    public int var_835 = 1;
    public int var_85e;

    public void render(Graphics g) {
        int x = this.var_14 * SceneEntity.drawScale;
        int y = this.var_77 * SceneEntity.drawScale;
        Class_1fc6 crop;
        if (this.var_34f != -1 && (crop = Class_24e5.sub_367(this.var_34f)) != null)
            crop.sub_1f(g, this.var_85e, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        int iconY = y - 24 * View.scale;
        if (this.var_5d6)
            Class_c4.var_485.sub_93(0, x - 7 * View.scale, iconY, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
        if (this.var_622)
            Class_c4.var_485.sub_93(1, x + 7 * View.scale, iconY, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
        if (this.var_681)
            g.drawImage(Class_c4.var_41c, x, y - 9 * View.scale, Graphics.HCENTER | Graphics.VCENTER);
    }
}
