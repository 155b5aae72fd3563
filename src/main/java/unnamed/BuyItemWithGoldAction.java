/*
 * Shows the default info display and sends message -24 with the item definition's id and the byte
 * 2, where the non-gold purchase writes 1 in the same position.
 */
package unnamed;

import main.GameCanvas;

public final class BuyItemWithGoldAction implements Action {
    private final ItemDef itemDef;

    public BuyItemWithGoldAction(ItemDef itemDef) {
        this.itemDef = itemDef;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        ServerRequests request = ServerRequests.getInstance();
        request.startMessage((byte) -24);
        request.writeShort(this.itemDef.id);
        request.writeByte((byte) 2);
        request.send();
    }
}
