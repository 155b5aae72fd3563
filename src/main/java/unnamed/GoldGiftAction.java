/*
 * Action that, when a player is selected in CityScreen, shows the default info and requests a gift
 * of the framed item's id with amount 2.
 */
package unnamed;

import main.GameCanvas;

public final class GoldGiftAction implements Action {
    private final FramedItemDef info;

    public GoldGiftAction(FramedItemDef info) {
        this.info = info;
    }

    public final void execute() {
        if (CityScreen.selectedPlayer != null) {
            GameCanvas.showDefaultInfo();
            ServerRequests.getInstance().doGiftGiving(CityScreen.selectedPlayer.id, this.info.id, 2);
        }
    }
}
