package unnamed;

final class ResetAction implements Action {
    /**
     * The owner argument is not stored. sub_e calls the static CityScreen.sub_67.
     */
    ResetAction(CityScreen owner) {
        super();
    }

    public final void execute() {
        CityScreen.sub_67();
    }
}
