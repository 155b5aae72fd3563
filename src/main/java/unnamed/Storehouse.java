/*
 * Storehouse state: level, waiting and upgrade timing fields, and a position taken from
 * FarmScreen.storehouseAnchor when constructed.
 */
package unnamed;

public class Storehouse {
    public int level;
    public int var_cb;
    public int waitingIcon;
    public int waiting;
    public int upgradeSeconds;
    public long upgradeStart;
    public int x;
    public int y;
    /**
     * Three icon offsets from x,y, paired by index with iconOffsetsY.
     */
    public int[] iconOffsetsX = { -12, 0, 12 };
    public int[] iconOffsetsY = { 4, -6, 4 };

    public Storehouse() {
        // With no anchor set, x and y stay 0.
        if (FarmScreen.storehouseAnchor != null) {
            this.x = FarmScreen.storehouseAnchor.x;
            this.y = FarmScreen.storehouseAnchor.y;
        }
    }
}
