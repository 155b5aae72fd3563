package unnamed;

public final class Class_57eb implements Action {
    public static boolean var_94e = false;
    private final boolean on;

    public Class_57eb(boolean on) {
        this.on = on;
    }

    public final void execute() {
        var_94e = this.on;
    }

    public static void sub_1a2() {
        if (var_94e) {
            var_94e = false;
            LoginScreen login = LoginScreen.getInstance();
            CityScreen.resetState();
            new WaitScreenTask(login.usernameBox.getText(), login.passwordBox.getText()).show();
        }
    }
}
