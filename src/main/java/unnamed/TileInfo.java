/*
 * Named tile with coin and gold prices, both -1 by default.
 */
package unnamed;

public class TileInfo {
    public String name;
    public int coinPrice = -1;
    public int goldPrice = -1;
}
