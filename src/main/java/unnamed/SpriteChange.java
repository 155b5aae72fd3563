/*
 * Data pair of a sprite index and a delay, both shorts.
 */
package unnamed;

public final class SpriteChange {
    public short sprite;
    public short delay;
}
