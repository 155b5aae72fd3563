package unnamed;

public final class Class_3fa4 {
    public byte var_ca;
    public short var_a4;
    public String var_51c;
    public int var_138;
    public int var_30c;
    public int var_3d4;
    public int var_263;
    public int var_2d5;

    public Class_3fa4() {
    }
}
