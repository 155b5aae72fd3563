/*
 * Plain record of byte fields: id, sheet and a rectangle.
 */
package unnamed;

public final class FrameRect {
    public byte id;
    public byte sheet;
    public byte x;
    public byte y;
    public byte width;
    public byte height;

    public FrameRect() {
    }
}
