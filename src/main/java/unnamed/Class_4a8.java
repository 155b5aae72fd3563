package unnamed;

import main.GameCanvas;

public final class Class_4a8 implements Action {
    private final int index;

    public Class_4a8(CityScreen owner, int index) {
        this.index = index;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        RoomRequests.getInstance().requestFriendList(this.index);
    }
}
