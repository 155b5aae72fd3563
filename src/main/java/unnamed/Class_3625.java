package unnamed;

public final class Class_3625 {
    public byte var_d;
    public byte var_360;
    public byte var_3f3;
    public byte var_3ff;
    public byte var_44a;
    public byte var_4ac;

    public Class_3625() {
    }
}
