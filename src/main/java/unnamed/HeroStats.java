package unnamed;

public final class HeroStats {
    public short level;
    public byte levelBonus;
    public byte var_10d;
    public byte var_170;
    public byte var_1ba;
    public byte var_196;
    public byte var_1ac;

    public HeroStats() {
    }
}
