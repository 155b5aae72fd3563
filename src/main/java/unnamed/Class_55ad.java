package unnamed;

import javax.microedition.lcdui.Image;

public final class Class_55ad {
    public static Image sub_4a(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return Image.createRGBImage(new int[1], 1, 1, true);
        }
    }
}
