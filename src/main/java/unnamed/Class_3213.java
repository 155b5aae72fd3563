package unnamed;

public final class Class_3213 {
    public static boolean var_137;
}
