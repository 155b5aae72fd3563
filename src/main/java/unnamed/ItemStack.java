/*
 * An item entry with its count and prices. find returns the first entry in a Vector with a
 * matching id, or null, and expects every element to be an ItemStack.
 */
package unnamed;

import java.util.Vector;

public class ItemStack {
    public short id;
    public String name;
    public int category;
    public int[] prices = new int[2];
    public int count;
    public int iconIndex;

    public static ItemStack find(Vector list, int id) {
        for (int i = 0; i < list.size(); i++) {
            ItemStack entry = (ItemStack) list.elementAt(i);
            if (entry.id == id)
                return entry;
        }
        return null;
    }
}
