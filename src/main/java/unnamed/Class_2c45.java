package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Class_2c45 {
    public byte var_46e;
    public Image var_2a1;
    public FrameRect[] var_1a0;
    public Class_2beb[] var_323;
    public byte[] var_da;

    /**
     * Draws step `step` of the sequence: the frame var_da[step] is a list of parts, each a
     * rectangle of the sheet (looked up by its var_d id) placed at an offset from (x, y).
     */
    public final void sub_54(Graphics g, int x, int y, int step) {
        Class_2beb frame = this.var_323[this.var_da[step]];
        int scale = View.scale;
        for (int i = 0; i < frame.var_23e.length; i++) {
            FrameRect part = null;
            for (int k = 0; k < this.var_1a0.length; k++) {
                if (this.var_1a0[k].id == frame.var_23e[i]) {
                    part = this.var_1a0[k];
                    break;
                }
            }

            if (part != null) {
                g.drawRegion(this.var_2a1, part.x * scale, part.y * scale, part.width * scale, part.height * scale, 0, (x + frame.var_2e2[i]) * scale, (y + frame.var_32f[i]) * scale, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
