package unnamed;

public class Storehouse {
    public int level;
    public int var_cb;
    public int waitingIcon;
    public int waiting;
    public int upgradeSeconds;
    public long upgradeStart;
    public int var_14;
    public int var_77;
    public int[] iconOffsetsX = { -12, 0, 12 };
    public int[] iconOffsetsY = { 4, -6, 4 };

    public Storehouse() {
        if (FarmScreen.storehouseAnchor != null) {
            this.var_14 = FarmScreen.storehouseAnchor.x;
            this.var_77 = FarmScreen.storehouseAnchor.y;
        }
    }
}
