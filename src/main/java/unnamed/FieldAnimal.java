/*
 * A farm animal that puts itself on a grid of 24-pixel cells next to a shared static anchor, and
 * copies scene selection into the static selectedId so other code can tell which animal id is
 * selected.
 */
package unnamed;

public class FieldAnimal extends FarmAnimal {
    public static int fieldWidth;
    public static int selectedId = -1;
    public static int count;
    public static Point anchor;

    public FieldAnimal(int index, byte id) {
        super(0, 0, index, id);
        count++;
    }

    public void place() {
        // Column is 0 to fieldWidth (inclusive) from anchor.x; the row is anchor.y+24 or
        // anchor.y+48. Setting destination to the start point leaves the animal standing until a
        // new one is picked.
        setPosition(anchor.x + Tools.randomInt(FarmScreen.fieldWidth + 1) * 24, anchor.y + 24 + Tools.randomInt(2) * 24);
        this.destination = new Point(this.x, this.y);
    }

    public void checkSelected() {
        if (Scene.selected == this) {
            selectedId = this.id;
            this.restTicks = 1;
        } else if (selectedId == this.id) {
            selectedId = -1;
        }
    }

    public void pickDestination() {
        this.destination = new Point(anchor.x + Tools.randomInt(FarmScreen.fieldWidth + 1) * 24,
                anchor.y + 24 + Tools.randomInt(2) * 24);
    }
}
