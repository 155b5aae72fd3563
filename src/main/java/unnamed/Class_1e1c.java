package unnamed;

public final class Class_1e1c {
    public static boolean var_26e;
}
