package unnamed;

final class OpenChatAction implements Action {
    /**
     * The owner argument is not stored. sub_e calls the static CityScreen.sub_67.
     */
    OpenChatAction(CityScreen owner) {
        super();
    }

    public final void execute() {
        CityScreen.sub_67();
    }
}
