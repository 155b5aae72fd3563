package unnamed;

import main.GameCanvas;
import main.GameMidlet;

public final class Class_1d40 implements Action {
    private final Class_445f entry;
    private final int playerId;
    private final int mode;

    public Class_1d40(Class_445f entry, int playerId, int mode, int index) {
        this.entry = entry;
        this.playerId = playerId;
        this.mode = mode;
    }

    public final void execute() {
        if (this.playerId != GameMidlet.player.var_5a) {
            CityScreen.showItemInfo((int) this.entry.var_35b);
            return;
        }
        Class_3e11 def = GameData.getItem(this.entry.var_35b);
        if (this.mode == 0 && def != null && GameData.sub_725(def.var_5d5)) {
            return;
        }
        GameCanvas.showDefaultInfo();
        HomeRequests.getInstance().useItem(this.entry.var_35b, this.mode == 1 ? 1 : -1);
    }
}
