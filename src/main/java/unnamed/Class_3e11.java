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
        Class_3e11 def = this.var_3fd >= 0 ? GameData.getItem(this.var_3fd) : this;
        if (!(def instanceof Class_1b33)) {
            return;
        }
        Class_1b33 frames = (Class_1b33) def;
        if (frames.var_1a6 == null || frame < 0 || frame >= frames.var_1a6.length || frames.var_1a6[frame] < 0 || frames.var_1a6[frame] >= GameData.frameRects.length) {
            return;
        }
        FrameRect part = GameData.frameRects[frames.var_1a6[frame]];
        Image sheet = GameData.getSheet(part.sheet).image;
        if (sheet != null) {
            int scale = View.scale;
            int w = part.width * scale;
            int dx = frames.var_1c3[frame] * scale;
            boolean mirror = dir == Class_3b1c.var_74e;
            g.drawRegion(sheet, part.x * scale, part.y * scale, w, part.height * scale, mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, mirror ? x - dx - w : x + dx, y + frames.var_1e3[frame] * scale, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void sub_4d(Graphics g, int x, int y, int anchor) {
        if (this.var_573 < 0 || this.var_573 >= GameData.frameRects.length) {
            return;
        }
        FrameRect part = GameData.frameRects[this.var_573];
        Image sheet = GameData.getSheet(part.sheet).image;
        if (sheet != null) {
            int scale = View.scale;
            g.drawRegion(sheet, part.x * scale, part.y * scale, part.width * scale, part.height * scale, Sprite.TRANS_NONE, x, y, anchor);
        }
    }
}
