package unnamed;

final class OpenChatAction implements Action {
    /**
     * The owner argument is not stored. sub_e calls the static CityScreen.openChat.
     */
    OpenChatAction(CityScreen owner) {
        super();
    }

    /**
     * Opening chat needs no state from this action.
     */
    public final void execute() {
        CityScreen.openChat();
    }
}
