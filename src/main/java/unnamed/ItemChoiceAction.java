/*
 * Sends the player's id with a type and tag to the server, first asking for confirmation when a
 * note is present.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class ItemChoiceAction implements Action {
    private final byte type;
    private final short tag;
    private final String note;
    private boolean asked;

    ItemChoiceAction(byte type, short tag, String note) {
        this.type = type;
        this.tag = tag;
        this.note = note;
    }

    /**
     * Works in two steps. With a non-empty note, the first call sets asked and shows a confirm
     * dialog with this action as its callback. The next call clears asked, closes the dialog and
     * sends the request.
     */
    public final void execute() {
        if (!this.asked && this.note != null && this.note.length() > 0) {
            this.asked = true;
            GameCanvas.showConfirm(this.note, this);
            return;
        }
        this.asked = false;
        GameCanvas.closeDialog();
        ServerRequests.getInstance().sendTripleShort(GameMidlet.player.id, this.type, this.tag);
    }
}
