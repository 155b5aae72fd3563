package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu entry whose image is loaded once, in the constructor. drawIcon draws the whole image
 * untransformed, centred on (x, y).
 */
final class ImageMenuEntry extends MenuItem {
    private final Image image;

    public ImageMenuEntry(String imagePath, String label, Action action) {
        super(label, action);
        this.image = Images.load(imagePath);
    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        graphics.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
