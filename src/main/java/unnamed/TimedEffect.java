/*
 * Data record for an effect: tick countdown, duration, point layout and coordinate arrays, a unit
 * id and a position.
 */
package unnamed;

public final class TimedEffect {
    public byte id;
    public byte type;
    public byte ticksLeft;
    public byte duration;
    public short var_34d;
    public byte pointsLayout;
    public short var_48d;
    public short[] pointsX;
    public short[] pointsY;
    public int unitId;
    public short x;
    public short y;
}
