package unnamed;

import main.GameCanvas;

public final class Class_2427 implements Action {
    public Class_2427() {
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        CityRequests.getInstance().enterPlace(9);
        CityRequests.getInstance().goToMap((byte) 0);
    }
}
