package unnamed;

import main.GameCanvas;

public final class Class_7a3 implements Action {
    private final Class_1b33 info;

    public Class_7a3(Class_1b33 info) {
        this.info = info;
    }

    public final void execute() {
        if (CityScreen.selectedPlayer != null) {
            GameCanvas.showDefaultInfo();
            ServerRequests.getInstance().doGiftGiving(CityScreen.selectedPlayer.var_5a, this.info.var_40d, 1);
        }
    }
}
