package unnamed;

public class InventoryItem {
    public short itemId;
    /**
     * Byte count, so it holds -128 to 127.
     */
    public byte count;
    public String name;

    public InventoryItem() {
    }

    public InventoryItem(short id) {
        this.itemId = id;
    }
}
