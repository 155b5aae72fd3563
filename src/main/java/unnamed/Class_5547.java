package unnamed;

public final class Class_5547 {
    public static boolean var_8ec;
    public static boolean var_90e;
}
