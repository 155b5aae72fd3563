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
            id = entry instanceof SimpleFriend ? ((SimpleFriend) entry).id : ((Unit) entry).var_5a;
        }
        Class_253f request = Class_207a.sub_1c();
        request.sub_198((byte) -81);
        request.sub_4c(listId);
        request.sub_a9(listFlag);
        request.sub_a9(option);
        request.sub_4c(id);
        request.sub_161();
        GameCanvas.showDefaultInfo();
    }
}
