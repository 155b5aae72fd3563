package unnamed;

public final class Class_5174 implements Action {
    public static boolean var_6f0 = false;
    private final boolean on;

    public Class_5174(boolean on) {
        this.on = on;
    }

    public final void execute() {
        var_6f0 = this.on;
    }
}
