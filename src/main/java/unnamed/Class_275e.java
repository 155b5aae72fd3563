package unnamed;

public final class Class_275e implements Class_1132 {
    public Class_275e() {
    }

    public final void sub_e() {
        CityScreen.resetState();
    }
}
