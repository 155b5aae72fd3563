package unnamed;

public final class Class_17c8 {
    public static boolean var_29c;
    public static Class_3b5a var_283 = new Class_3b5a();
}
