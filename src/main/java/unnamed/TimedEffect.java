package unnamed;

public final class TimedEffect {
    public byte id;
    public byte type;
    public byte ticksLeft;
    public byte duration;
    public short var_34d;
    public byte var_6d4;
    public short var_48d;
    public short[] var_720;
    public short[] var_736;
    public int var_660;
    public short var_4e7;
    public short var_540;
}
