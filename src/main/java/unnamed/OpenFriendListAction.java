/*
 * Action that shows the default info display, then asks RoomRequests for the friend list at the
 * stored index. The owner argument is not kept.
 */
package unnamed;

import main.GameCanvas;

public final class OpenFriendListAction implements Action {
    private final int index;

    public OpenFriendListAction(CityScreen owner, int index) {
        this.index = index;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        RoomRequests.getInstance().requestFriendList(this.index);
    }
}
