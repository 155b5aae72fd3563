/*
 * Sends request -81 carrying a list id, a flag, an option byte and the id of the selected friend
 * entry. execute only sends while the selection index is within FriendListScreen.friends, and it
 * uses option -1. send itself writes an id of -1 when nothing valid is selected, then shows the
 * default info box.
 */
package unnamed;

import main.GameCanvas;

final class RequestAction implements Action {
    private final FriendListScreen screen;
    private final int listId;
    private final byte listFlag;

    RequestAction(FriendListScreen screen, int listId, byte listFlag) {
        this.screen = screen;
        this.listId = listId;
        this.listFlag = listFlag;
    }

    public final void execute() {
        if (this.screen.selectedIndex >= 0 && this.screen.selectedIndex < FriendListScreen.friends.size()) {
            send(this.screen, this.listId, this.listFlag, (byte) -1);
        }
    }

    static void send(FriendListScreen screen, int listId, byte listFlag, byte option) {
        int id = -1;
        if (screen.selectedIndex >= 0 && screen.selectedIndex < FriendListScreen.friends.size()) {
            Object entry = FriendListScreen.friends.elementAt(screen.selectedIndex);
            // Any entry that is not a SimpleFriend is taken to be a Unit.
            id = entry instanceof SimpleFriend ? ((SimpleFriend) entry).id : ((Unit) entry).id;
        }
        RequestSender request = CityRequests.getInstance();
        request.startMessage((byte) -81);
        request.writeInt(listId);
        request.writeByte(listFlag);
        request.writeByte(option);
        request.writeInt(id);
        request.send();
        GameCanvas.showDefaultInfo();
    }
}
