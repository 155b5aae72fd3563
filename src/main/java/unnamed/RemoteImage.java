package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image received from the server; status is -1 while it has not arrived.
 */
public final class RemoteImage {
    public Image image;
    public int width;
    public int height;
    public int status = -1;

    /**
     * With null data or a null image, status stays -1 and width and height stay 0. Only set makes
     * status 0.
     */
    public RemoteImage(byte[] data) {
        if (data != null) {
            this.set(Tools.decodeImage(data));
        }
    }

    public RemoteImage(Image image) {
        if (image != null) {
            this.set(image);
        }
    }

    private void set(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.status = 0;
    }
}
