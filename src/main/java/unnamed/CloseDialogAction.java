/*
 * Action that closes the current GameCanvas dialog whenever it executes.
 */
package unnamed;

import main.GameCanvas;

final class CloseDialogAction implements Action {
    public final void execute() {
        GameCanvas.closeDialog();
    }
}
