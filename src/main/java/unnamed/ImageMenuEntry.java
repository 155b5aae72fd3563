package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu entry whose image is loaded once, in the constructor. sub_32 draws the whole image
 * untransformed, centred on (x, y).
 */
final class ImageMenuEntry extends Class_1827 {
    private final Image image;

    public ImageMenuEntry(String imagePath, String label, Class_1132 action) {
        super(label, action);
        this.image = Class_55ad.sub_4a(imagePath);
    }

    public final void sub_32(Graphics graphics, int x, int y) {
        graphics.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
