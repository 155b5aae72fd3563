package unnamed;

public final class Class_1904 {
    public byte var_b6;
    public byte var_149;
    public short var_1f9;
    public String var_1d4;

    public Class_1904() {
    }
}
