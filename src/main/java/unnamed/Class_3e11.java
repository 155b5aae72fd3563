package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Class_3e11 {
    public short var_40d;
    public short var_3fd;
    public String var_637;
    public int var_5d5;
    public int var_604;
    public int[] var_5c8 = new int[2];
    public int var_573;

    public final void sub_1c(Graphics g, int frame, int x, int y, byte dir) {
        Class_3e11 def = this.var_3fd >= 0 ? Class_344c.sub_82c(this.var_3fd) : this;
        if (!(def instanceof Class_1b33)) {
            return;
        }
        Class_1b33 frames = (Class_1b33) def;
        if (frames.var_1a6 == null || frame < 0 || frame >= frames.var_1a6.length || frames.var_1a6[frame] < 0 || frames.var_1a6[frame] >= Class_344c.var_317.length) {
            return;
        }
        Class_3625 part = Class_344c.var_317[frames.var_1a6[frame]];
        Image sheet = Class_344c.sub_691(part.var_360).var_214;
        if (sheet != null) {
            int scale = View.scale;
            int w = part.var_44a * scale;
            int dx = frames.var_1c3[frame] * scale;
            boolean mirror = dir == Class_3b1c.var_74e;
            g.drawRegion(sheet, part.var_3f3 * scale, part.var_3ff * scale, w, part.var_4ac * scale, mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, mirror ? x - dx - w : x + dx, y + frames.var_1e3[frame] * scale, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void sub_4d(Graphics g, int x, int y, int anchor) {
        if (this.var_573 < 0 || this.var_573 >= Class_344c.var_317.length) {
            return;
        }
        Class_3625 part = Class_344c.var_317[this.var_573];
        Image sheet = Class_344c.sub_691(part.var_360).var_214;
        if (sheet != null) {
            int scale = View.scale;
            g.drawRegion(sheet, part.var_3f3 * scale, part.var_3ff * scale, part.var_44a * scale, part.var_4ac * scale, Sprite.TRANS_NONE, x, y, anchor);
        }
    }
}
