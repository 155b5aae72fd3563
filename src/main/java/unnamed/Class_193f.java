package unnamed;

public final class Class_193f {
    public int var_14;
    public int var_77;
    public byte var_160;
    public int var_166;
    public short var_1be;
    public int var_1cc;
    public int var_1e8;
    public int var_1fc;
    public int var_2e5;
    public byte var_346;
    public short var_37f;
    public boolean var_3c8;
    public boolean var_423;
    public Behavior var_43;
    public short var_4c9;
    public short var_4e5;
    public short var_511;
    public int var_8a;
    public int var_ea;

    public Class_193f() {
    }

    public Class_193f(int x, int y) {
        this.var_14 = x;
        this.var_77 = y;
    }

    public Class_193f(int x, int y, int value) {
        this.var_14 = x;
        this.var_77 = y;
        this.var_37f = (short)value;
        this.var_4e5 = (short)x;
        this.var_4c9 = (short)y;
    }
}
