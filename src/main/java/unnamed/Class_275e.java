package unnamed;

public final class Class_275e implements Action {
    public Class_275e() {
    }

    public final void execute() {
        CityScreen.resetState();
    }
}
