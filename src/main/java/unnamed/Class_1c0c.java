package unnamed;

public class Class_1c0c {
    public int var_5f;
    public int var_25f;
    public String var_550;
    public int var_2ac;
    public int[] var_376 = new int[2];
    public int var_3cf;
    public short var_419 = -1;
    public short[] var_48e = new short[0];
    public byte[][] var_4de = new byte[0][];
}
