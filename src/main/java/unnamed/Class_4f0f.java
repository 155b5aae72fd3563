package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image received from the server; var_6a5 is -1 while it has not arrived.
 */
public final class Class_4f0f {
    public Image var_50a;
    public int var_527;
    public int var_54d;
    public int var_6a5 = -1;

    public Class_4f0f(byte[] data) {
        if (data != null) {
            this.set(Class_3778.sub_458(data));
        }
    }

    public Class_4f0f(Image image) {
        if (image != null) {
            this.set(image);
        }
    }

    private void set(Image image) {
        this.var_50a = image;
        this.var_527 = image.getWidth();
        this.var_54d = image.getHeight();
        this.var_6a5 = 0;
    }
}
