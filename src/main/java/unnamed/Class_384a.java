package unnamed;

import javax.microedition.lcdui.Graphics;

public class Class_384a extends SceneEntity {
    public int var_2a7;
    private int width;

    protected Class_384a() {
    }

    public Class_384a(int type, int x, int y, int width) {
        this.var_2a7 = type;
        this.var_14 = x;
        this.var_77 = y;
        this.width = width;
    }

    public void render(Graphics g) {
        int x = this.var_14 * SceneEntity.drawScale;
        int y = this.var_77 * SceneEntity.drawScale;
        switch (this.var_2a7) {
        case -3:
            g.drawImage(Class_c4.var_3e0, x - this.width / 2, y, Graphics.LEFT | Graphics.BOTTOM);
            break;
        case -2:
            Class_c4.var_531.sub_93(Class_c4.var_8ca, x, y, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
            break;
        case -7:
        case -8:
            Class_c4.var_4d2.sub_93(-7 - this.var_2a7, x, y, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
            break;
        case -50:
        case -51:
            Class_c4.var_42f.sub_93(-50 - this.var_2a7, x, y, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
            break;
        default:
            if (this.var_2a7 > 0)
                GameData.drawIcon(g, (short) this.var_2a7, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            break;
        }
    }
}
