/*
 * Asks the server, with message -76, to remove a decor item. The item is named by its type id and
 * by the tile it stands on, whose column and row are its coordinates divided by 24. The default
 * info box is shown before sending.
 */
package unnamed;

import main.GameCanvas;

final class RemoveDecorAction implements Action {
    private final DecorItem target;

    RemoveDecorAction(DecorItem target) {
        this.target = target;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        RequestSender request = HomeRequests.getInstance();
        request.startMessage((byte) -76);
        request.writeShort(this.target.typeId);
        // For example, x = 120 gives column 5. The byte cast wraps columns and rows above 127.
        request.writeByte((byte) (this.target.x / 24));
        request.writeByte((byte) (this.target.y / 24));
        request.send();
    }
}
