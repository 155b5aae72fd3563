package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Class_283e {
    public Image var_399;
    public int var_b;
    public int var_15d;
    public int var_339;
    private int columns;

    public Class_283e(Image image, int frameWidth, int frameHeight) {
        this.var_399 = image;
        this.var_b = frameWidth;
        this.var_15d = frameHeight;
        this.columns = image.getWidth() / frameWidth;
        this.var_339 = this.columns * (image.getHeight() / frameHeight);
    }

    public static Class_283e sub_2f(String name, int frameWidth, int frameHeight) {
        return new Class_283e(ImagePack.load(name), frameWidth, frameHeight);
    }

    public final void sub_93(int frame, int x, int y, int transform, int anchor, Graphics g) {
        if (frame < 0 || frame >= this.var_339) {
            return;
        }
        g.drawRegion(this.var_399, frame % this.columns * this.var_b, frame / this.columns * this.var_15d, this.var_b, this.var_15d, transform, x, y, anchor);
    }

    public final void sub_bc(int frame, int x, int y, int transform, Graphics g) {
        this.sub_93(frame, x, y, transform, 0, g);
    }

    public final void sub_ff(int transform, int frame, int x, int y, int anchor, Graphics g) {
        this.sub_93(frame, x, y, transform, anchor, g);
    }
}
