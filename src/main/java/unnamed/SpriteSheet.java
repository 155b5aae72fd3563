/*
 * Cuts an image into a grid of equal frames, numbered row by row from the top left, and draws any
 * one of them with a transform and an anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    public Image image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    private int columns;

    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Integer division drops partial frames at the right and bottom edges. Example: a 100x64
        // image with 32x32 frames has 3 columns and 2 rows, so 6 frames. An image narrower than
        // one frame gives 0 frames, so drawFrame returns before dividing by columns.
        this.columns = image.getWidth() / frameWidth;
        this.frameCount = this.columns * (image.getHeight() / frameHeight);
    }

    public static SpriteSheet load(String name, int frameWidth, int frameHeight) {
        return new SpriteSheet(ImagePack.load(name), frameWidth, frameHeight);
    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // Frame numbers outside 0..frameCount-1 draw nothing.
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        // With 3 columns, frame 4 is read from (1*frameWidth, 1*frameHeight).
        g.drawRegion(this.image, frame % this.columns * this.frameWidth, frame / this.columns * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }

    public final void drawFrameTopLeft(int frame, int x, int y, int transform, Graphics g) {
        this.drawFrame(frame, x, y, transform, 0, g);
    }

    /**
     * Same as drawFrame, with the transform as the first argument.
     */
    public final void drawTransformed(int transform, int frame, int x, int y, int anchor, Graphics g) {
        this.drawFrame(frame, x, y, transform, anchor, g);
    }
}
