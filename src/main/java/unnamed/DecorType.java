/*
 * Decoration definition holding the image id, passability, draw offset, occupied cells, label,
 * kind, and coin and gold prices.
 */
package unnamed;

import java.util.Vector;

public class DecorType {
    public int id;
    public short imageId;
    public int passability;
    public int offsetX;
    public int offsetY;
    public Vector cells = new Vector();
    public String label = "";
    public int kind;
    public int coinPrice;
    public int goldPrice;
}
