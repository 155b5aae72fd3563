package unnamed;

/**
 * Farm animal placed to the right of the field, counting every one created and keeping the
 * selected one's id in a shared static.
 */
public class YardAnimal extends FarmAnimal {
    public static int count;
    public static int selectedId = -1;

    public YardAnimal(int index, byte id) {
        super(0, 0, index, id);
        count++;
    }

    public void place() {
        // x starts three 24-pixel columns past the field plus a random multiple of 24. e.g.
        // fieldWidth 6 gives 216 plus the offset; y is 48 plus a multiple of 24.
        setPosition((FarmScreen.fieldWidth + 3) * 24 + Tools.randomInt(5) * 24, 48 + Tools.randomInt(4) * 24);
        this.destination = new Point(this.x, this.y);
    }

    /**
     * Only the animal whose id is stored clears selectedId, so another animal's check never wipes
     * a current selection; restTicks is held at 1 while selected.
     */
    public void checkSelected() {
        if (Scene.selected == this) {
            selectedId = this.id;
            this.restTicks = 1;
        } else if (selectedId == this.id) {
            selectedId = -1;
        }
    }
}
