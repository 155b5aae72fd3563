package unnamed;

public final class Class_57eb implements Class_1132 {
    public static boolean var_94e = false;
    private final boolean on;

    public Class_57eb(boolean on) {
        this.on = on;
    }

    public final void sub_e() {
        var_94e = this.on;
    }

    public static void sub_1a2() {
        if (var_94e) {
            var_94e = false;
            Class_4344 login = Class_4344.sub_11b();
            CityScreen.resetState();
            new WaitScreenTask(login.var_264.sub_4a6(), login.var_29a.sub_4a6()).show();
        }
    }
}
