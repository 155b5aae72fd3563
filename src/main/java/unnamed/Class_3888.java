package unnamed;

public final class Class_3888 {
    public byte var_32b;
    public byte var_693;
    public byte var_3eb;
    public byte var_59d;
    public short var_34d;
    public byte var_6d4;
    public short var_48d;
    public short[] var_720;
    public short[] var_736;
    public int var_660;
    public short var_4e7;
    public short var_540;
}
