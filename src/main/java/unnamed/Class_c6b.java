package unnamed;

public class Class_c6b {
    public short id;
    public short var_ad;
    public String var_11d;
}
