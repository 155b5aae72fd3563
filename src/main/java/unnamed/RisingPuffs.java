/*
 * Per-puff state for three puffs around x, y. They start 0, 20 and 40 units higher, on frames 0, 2
 * and 4, with sway directions 1, -1, 1; the x offsets and countdowns start at 0.
 */
package unnamed;

public final class RisingPuffs {
    public int x;
    public int y;
    public int[] offsetsX = new int[3];
    public int[] offsetsY = new int[3];
    public int[] frames = new int[3];
    public int[] swayDirections = new int[3];
    public int[] swayCountdowns = new int[3];

    public RisingPuffs(int x, int y) {
        this.x = x;
        this.y = y;
        for (int i = 0; i < 3; i++) {
            this.offsetsY[i] = -20 * i;
            this.frames[i] = i * 2;
            this.swayDirections[i] = i % 2 == 0 ? 1 : -1;
        }
    }
}
