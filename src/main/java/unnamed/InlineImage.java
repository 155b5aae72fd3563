/*
 * Holds an image id with its placement (column, y and anchor). The constructor does not set
 * height, so it stays zero until it is assigned.
 */
package unnamed;

public final class InlineImage {
    public int imageId;
    public int column;
    public int y;
    public int anchor;
    public int height;

    public InlineImage(int key, int column, int y, int anchor) {
        this.imageId = key;
        this.column = column;
        this.y = y;
        this.anchor = anchor;
    }
}
