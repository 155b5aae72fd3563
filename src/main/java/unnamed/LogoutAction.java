/*
 * Action that resets the city screen's state through CityScreen.resetState when executed.
 */
package unnamed;

public final class LogoutAction implements Action {
    public LogoutAction() {
    }

    public final void execute() {
        CityScreen.resetState();
    }
}
