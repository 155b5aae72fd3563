/*
 * Mutable record for a moving piece: position, target, value and motion fields. The three-argument
 * constructor also sets the target to the start position, so a new piece begins at its target.
 */
package unnamed;

public final class Particle {
    public int x;
    public int y;
    public byte var_160;
    public int width;
    public short turnRate;
    public int var_1cc;
    public int var_1e8;
    public int var_1fc;
    public int sequenceStep;
    public byte var_346;
    public short value;
    public boolean falling;
    public boolean matched;
    public Behavior behavior;
    public short targetY;
    public short targetX;
    public short var_511;
    public int var_8a;
    public int speedX;

    public Particle() {
    }

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Particle(int x, int y, int value) {
        this.x = x;
        this.y = y;
        this.value = (short)value;
        this.targetX = (short)x;
        this.targetY = (short)y;
    }
}
