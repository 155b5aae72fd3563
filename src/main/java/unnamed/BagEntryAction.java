package unnamed;

import main.GameCanvas;
import main.GameMidlet;

public final class BagEntryAction implements Action {
    private final InventoryItem entry;
    private final int playerId;
    private final int mode;

    public BagEntryAction(InventoryItem entry, int playerId, int mode, int index) {
        this.entry = entry;
        this.playerId = playerId;
        this.mode = mode;
    }

    public final void execute() {
        if (this.playerId != GameMidlet.player.id) {
            CityScreen.showItemInfo(this.entry.itemId);
            return;
        }
        ItemDef def = GameData.getItem(this.entry.itemId);
        if (this.mode == 0 && def != null && GameData.isFixedPart(def.bodyPart)) {
            return;
        }
        GameCanvas.showDefaultInfo();
        HomeRequests.getInstance().useItem(this.entry.itemId, this.mode == 1 ? 1 : -1);
    }
}
