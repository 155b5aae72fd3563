package unnamed;

public class Class_192b {
    public String var_97;
    public int var_f8 = -1;
    public int var_14e = -1;
}
