/*
 * Gift menu action for the player selected in CityScreen: it reads the amount from the gift item
 * at its index, closes the dialog, shows the default info and requests the gift with its own item
 * id.
 */
package unnamed;

import main.GameCanvas;

public final class GiftAction implements Action {
    private final int index;
    private final short id;

    public GiftAction(CityScreen owner, int index, short id) {
        this.index = index;
        this.id = id;
    }

    public final void execute() {
        // The action does nothing when no player is selected or the list has shrunk below the
        // index.
        if (CityScreen.selectedPlayer == null || this.index >= CityScreen.giftItems.size()) {
            return;
        }
        GiftItem extra = (GiftItem) CityScreen.giftItems.elementAt(this.index);
        GameCanvas.closeDialog();
        GameCanvas.showDefaultInfo();
        ServerRequests.getInstance().doGiftGiving(CityScreen.selectedPlayer.id, this.id, extra.amount);
    }
}
