package unnamed;

public final class Class_150 {
    public static Class_16cd var_64;
}
