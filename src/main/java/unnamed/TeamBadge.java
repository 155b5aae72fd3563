/*
 * Badge travelling to a target: x and y start at the from point and hold the current position, the
 * target stays fixed, and arrived starts false.
 */
package unnamed;

public final class TeamBadge {
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public byte count;
    public int corner;
    public int fromSlot;
    public boolean arrived;
    public boolean moving;

    public TeamBadge(int fromX, int fromY, int toX, int toY, byte count, int corner, int fromSlot, boolean moving) {
        this.x = fromX;
        this.y = fromY;
        this.targetX = toX;
        this.targetY = toY;
        this.count = count;
        this.corner = corner;
        this.fromSlot = fromSlot;
        this.moving = moving;
    }
}
