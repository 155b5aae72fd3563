package unnamed;

public final class Class_2495 {
    public static BaseScreen var_2c1;
}
