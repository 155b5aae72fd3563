/*
 * Plain data record with public index, position and count fields.
 */
package unnamed;

public final class FormationSlot {
    public int index;
    public int x;
    public int y;
    public int count;

    public FormationSlot() {
    }
}
