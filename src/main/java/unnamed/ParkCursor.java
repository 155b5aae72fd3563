package unnamed;

public final class ParkCursor extends FarmAnimal {
    public static Point target;
    /**
     * Counts every cursor built with the two-argument constructor; it is never decreased here, and
     * being a byte it wraps after 127.
     */
    public static byte count = 0;
    public static short targetId = -1;

    public ParkCursor() {}

    public ParkCursor(int type, byte variant) {
        super(0, 0, type, variant);
        count++;
    }

    @Override
    public final void place() {
        // Each random step returned by randomInt is shifted left by 2, so offsets move in steps of 4
        // pixels.
        setPosition((FarmScreen.fieldWidth + 3) * 24
                + (Tools.randomInt((Scene.columns - FarmScreen.pondWidth - FarmScreen.fieldWidth - 5) * 6) << 2),
                48 + (Tools.randomInt(30) << 2));
    }

    @Override
    public final void checkSelected() {
        // Without a target id the cursor always drops back to the wandering state.
        if (targetId == -1) {
            seeking = false;
            return;
        }
        if (hasProduct && !seeking) {
            seeking = true;
            return;
        }
    }

    @Override
    public final void wander() {
        destination = new Point();
        pickDestination();
    }

    @Override
    public final void pickDestination() {
        if (seeking) {
            speed = 2;
            destination = target;
            return;
        }
        // Wandering destination: x from 288 and y from 24, each plus a random amount in steps of
        // 4.
        destination = new Point(288 + (Tools.randomInt(126) << 2), 24 + (Tools.randomInt(36) << 2));
    }

    @Override
    public final void step() {
        if (!seeking && Tools.randomBit() == 0) restTicks = 200;
        // Arrival means coming within 18 units of the target; the cursor then stops following, and
        // FarmScreen.useTool is called with targetId and id.
        if (seeking && Tools.distance(target.x, target.y, x,
                y) < 18) {
            seeking = false;
            hasProduct = false;
            restTicks = 200;
            FarmScreen.getInstance();
            FarmScreen.useTool(targetId, id);
        }
        super.step();
    }
}
