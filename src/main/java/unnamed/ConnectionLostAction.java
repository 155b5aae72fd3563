package unnamed;

/**
 * OK of the "connection lost" notice: back to the login screen.
 */
public final class ConnectionLostAction implements Action {
    /**
     * Resets all shared city state through CityScreen.resetState.
     */
    public final void execute() {
        CityScreen.resetState();
    }
}
