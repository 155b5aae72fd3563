package unnamed;

public final class Class_3203 {
    public static boolean var_26a;
}
