package unnamed;

import main.GameCanvas;

public final class Class_4487 implements Action {
    private final int index;
    private final short id;

    public Class_4487(CityScreen owner, int index, short id) {
        this.index = index;
        this.id = id;
    }

    public final void execute() {
        if (CityScreen.selectedPlayer == null || this.index >= CityScreen.extraItems.size()) {
            return;
        }
        Class_1241 extra = (Class_1241) CityScreen.extraItems.elementAt(this.index);
        GameCanvas.closeDialog();
        GameCanvas.showDefaultInfo();
        ServerRequests.getInstance().doGiftGiving(CityScreen.selectedPlayer.var_5a, this.id, extra.var_17e);
    }
}
