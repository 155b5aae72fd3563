package unnamed;

public final class Class_18ce {
    public short var_20a;
    public byte var_1f5;
    public byte var_10d;
    public byte var_170;
    public byte var_1ba;
    public byte var_196;
    public byte var_1ac;

    public Class_18ce() {
    }
}
