/*
 * Plain holder for a hero's level, level bonus and five combat stats.
 */
package unnamed;

public final class HeroStats {
    public short level;
    public byte levelBonus;
    public byte attack;
    public byte defense;
    public byte speed;
    public byte health;
    public byte energy;

    public HeroStats() {
    }
}
