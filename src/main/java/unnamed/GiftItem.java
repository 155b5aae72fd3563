/*
 * Plain holder for one giftable item's id, name, icon, price and amount.
 */
package unnamed;

public final class GiftItem {
    public short itemId;
    public String name;
    public short iconId;
    public int price;
    public byte amount;

    public GiftItem() {
    }
}
