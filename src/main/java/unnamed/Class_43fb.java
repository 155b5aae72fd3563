package unnamed;

public final class Class_43fb {
    public short var_2ef;
    public short var_3cc;
}
