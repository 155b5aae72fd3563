/*
 * Closes the dialog and stores the home screen's current cursor cell as its saved position. It
 * then sends message -75 carrying the decor type id as a short, the flag 1, and the cursor x and
 * y, and reopens the search results for the stored search text.
 */
package unnamed;

import main.GameCanvas;

final class BuyDecorAction implements Action {
    private final HomeScreen screen;
    private final DecorType type;
    private final String search;

    BuyDecorAction(HomeScreen screen, DecorType type, String search) {
        this.screen = screen;
        this.type = type;
        this.search = search;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        int x = HomeScreen.cursorXOf(this.screen);
        int y = HomeScreen.cursorYOf(this.screen);
        HomeScreen.setSavedX(this.screen, x);
        HomeScreen.setSavedY(this.screen, y);
        RequestSender request = HomeRequests.getInstance();
        request.startMessage((byte) -75);
        request.writeShort((short) this.type.id);
        request.writeByte((byte) 1);
        // The coordinates are narrowed to a byte, so values above 127 reach the server as negative
        // numbers.
        request.writeByte((byte) x);
        request.writeByte((byte) y);
        request.send();
        HomeScreen.showSearchResultsOf(this.screen, this.search);
    }
}
