/*
 * Data holder for a tile sheet: id, version, raw bytes and an Image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TileSheet {
    public short id;
    public short version;
    public short var_17a;
    public byte[] data;
    public Image image;
}
