/*
 * Closes the dialog and sends a farm use request for the stored id and count, with 2 as the third
 * argument; count is narrowed to one byte, so it must stay within -128 to 127.
 */
package unnamed;

import main.GameCanvas;

final class BuyItemSecondAction implements Action {
    private final int id;
    private final int count;

    BuyItemSecondAction(int id, int count, int price) {
        this.id = id;
        this.count = count;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        FarmRequests.getInstance().sendUse((short) this.id, (byte) this.count, 2);
    }
}
