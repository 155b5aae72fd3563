package unnamed;

public final class Class_1f28 {
    public static Class_16cd var_b1 = Class_3f93.var_210;

    public static void sub_72() {
        Class_9d3.sub_55().var_106 = var_b1;
    }
}
