package unnamed;

public final class Class_40a5 {
    public String var_38d;
    public String var_3ba;
    public String var_4a1;
}
