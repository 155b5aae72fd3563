package unnamed;

import main.GameCanvas;

public final class Class_2427 implements Class_1132 {
    public Class_2427() {
    }

    public final void sub_e() {
        GameCanvas.showDefaultInfo();
        ServerRequests.getInstance().doJoinPark(CityScreen.mapType, -1);
    }
}
