package unnamed;

public final class Class_199f {
    public int var_be;
    public int var_16c;
    public int var_1c5;
    public int var_ef;

    public Class_199f() {
    }
}
