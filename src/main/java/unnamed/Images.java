/*
 * Loads an image by its full resource path, and returns a transparent 1×1 image if loading throws.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Images {
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return Image.createRGBImage(new int[1], 1, 1, true);
        }
    }
}
