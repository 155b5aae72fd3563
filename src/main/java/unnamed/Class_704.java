package unnamed;

public class Class_704 {
    public int var_82;
    public int var_cb;
    public int var_10e;
    public int var_143;
    public int var_168;
    public long var_211;
    public int var_14;
    public int var_77;
    public int[] var_271 = { -12, 0, 12 };
    public int[] var_2cb = { 4, -6, 4 };

    public Class_704() {
        if (Class_c4.var_846 != null) {
            this.var_14 = Class_c4.var_846.var_28d;
            this.var_77 = Class_c4.var_846.var_2bb;
        }
    }
}
