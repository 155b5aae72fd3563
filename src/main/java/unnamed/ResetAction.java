package unnamed;

final class ResetAction implements Class_1132 {
    /**
     * The owner argument is not stored. sub_e calls the static CityScreen.sub_67.
     */
    ResetAction(CityScreen owner) {
        super();
    }

    public final void sub_e() {
        CityScreen.sub_67();
    }
}
