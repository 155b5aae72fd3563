package unnamed;

public final class AutoReloginAction implements Action {
    public static boolean enabled = false;
    private final boolean on;

    public AutoReloginAction(boolean on) {
        this.on = on;
    }

    public final void execute() {
        enabled = this.on;
    }

    public static void reloginIfEnabled() {
        if (enabled) {
            enabled = false;
            LoginScreen login = LoginScreen.getInstance();
            CityScreen.resetState();
            new WaitScreenTask(login.usernameBox.getText(), login.passwordBox.getText()).show();
        }
    }
}
