package unnamed;

public final class Class_1384 {
    private static final String STORE = "options";
    public static boolean var_29e;
    public static boolean var_2f1;
    public static Class_2067 var_2b;
    private static Class_1384 instance;
    public int[] var_147 = new int[5];

    public static Class_1384 sub_2f() {
        if (instance == null) {
            instance = new Class_1384();
        }
        return instance;
    }

    public final void sub_3a() {
        String stored = Class_3778.sub_3d0(STORE);
        if (stored != null) {
            for (int i = 0; i < this.var_147.length && i < stored.length(); ++i) {
                this.var_147[i] = stored.charAt(i) - '0';
            }
        }
        var_29e = this.var_147[1] != 0;
        var_2f1 = this.var_147[2] != 0;
    }
}
