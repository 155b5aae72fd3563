/*
 * Coop animal confined to a grid below the shared anchor point. Each new instance takes the next
 * slot number. Both its start spot and its wander targets fall on a 4-column, 3-row grid spaced 20
 * by 16 pixels, starting 24 below the anchor.
 */
package unnamed;

public class CoopAnimal extends FarmAnimal {
    public static int nextSlot;
    public static Point anchor;
    private final int slot;

    public CoopAnimal(int index, byte id) {
        super(0, 0, index, id);
        this.slot = nextSlot++;
        this.foodGroup = 0;
    }

    public void place() {
        // Slot 5 gives column 1 and row 1, so the animal sits at anchor plus (20, 40); slot 12
        // wraps back to row 0.
        setPosition(anchor.x + this.slot % 4 * 20, anchor.y + 24 + this.slot / 4 % 3 * 16);
        this.destination = new Point(this.x, this.y);
    }

    public void pickDestination() {
        this.destination = new Point(anchor.x + Tools.randomInt(4) * 20,
                anchor.y + 24 + Tools.randomInt(3) * 16);
    }
}
