// Stand-in: reads no arrow image; every code it returns is 0 (unknown).
package unnamed;

import javax.microedition.lcdui.Image;

final class ArrowDetector {

    static byte[] getArrowCodes(Image[] images) {
        return new byte[images == null ? 0 : images.length];
    }
}
