package unnamed;

public class Class_1b33 extends Class_3e11 {
    public byte var_130;
    public int[] var_1a6;
    public int[] var_1c3;
    public int[] var_1e3;

    public Class_1b33() {
    }
}
