/*
 * Closes the dialog and clears the current selection on the home screen.
 */
package unnamed;

import main.GameCanvas;

final class CancelDecorAction implements Action {
    private final HomeScreen screen;

    CancelDecorAction(HomeScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        HomeScreen.resetSelectionOf(this.screen);
    }
}
