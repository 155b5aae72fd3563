package unnamed;

/**
 * OK of the "connection lost" notice: back to the login screen.
 */
public final class Class_e2f implements Class_1132 {
    public final void sub_e() {
        CityScreen.resetState();
    }
}
