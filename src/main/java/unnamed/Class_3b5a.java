package unnamed;

public final class Class_3b5a {
    public int var_28d;
    public int var_2bb;
    public int var_38b;
    public short var_3bf;
    public int var_466;

    public Class_3b5a() {
    }

    public Class_3b5a(int x, int y) {
        this.var_28d = x;
        this.var_2bb = y;
    }

    public Class_3b5a(int x, int y, int value) {
        this.var_28d = x;
        this.var_2bb = y;
        this.var_38b = value;
    }
}
