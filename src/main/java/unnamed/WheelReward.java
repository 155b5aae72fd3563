package unnamed;

/**
 * Holder for one reward: type, item id, label, coin, xp and gold amounts, and an x, y position.
 */
public final class WheelReward {
    public byte type;
    public short itemId;
    public String label;
    public int coins;
    public int xp;
    public int gold;
    public int x;
    public int y;

    public WheelReward() {
    }
}
