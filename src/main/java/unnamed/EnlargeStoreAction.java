/*
 * Closes the current dialog, then sends an enlarge-store request with both arguments set to 0.
 */
package unnamed;

import main.GameCanvas;

final class EnlargeStoreAction implements Action {
    public final void execute() {
        GameCanvas.closeDialog();
        FarmRequests.getInstance().enlargeStore(0, 0);
    }
}
