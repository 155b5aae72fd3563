package unnamed;

public final class Class_2495 {
    public static Class_2067 var_2c1;
}
