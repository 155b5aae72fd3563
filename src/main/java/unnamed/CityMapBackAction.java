/*
 * Shows the default info display, then sends enterPlace with 9 followed by goToMap with 0.
 */
package unnamed;

import main.GameCanvas;

public final class CityMapBackAction implements Action {
    public CityMapBackAction() {
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        CityRequests.getInstance().enterPlace(9);
        CityRequests.getInstance().goToMap((byte) 0);
    }
}
