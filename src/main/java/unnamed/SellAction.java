/*
 * Action that shows the default info view, then asks the server to sell the stored id.
 */
package unnamed;

import main.GameCanvas;

final class SellAction implements Action {
    private final int id;

    SellAction(int id) {
        this.id = id;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        FarmRequests.getInstance().sell(this.id);
    }
}
