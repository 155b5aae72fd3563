/*
 * Shows the default info display and sends message -24 with the item definition's id and the byte
 * 1; the gold variant uses the same layout with 2.
 */
package unnamed;

import main.GameCanvas;

public final class BuyItemAction implements Action {
    private final ItemDef itemDef;

    public BuyItemAction(ItemDef itemDef) {
        this.itemDef = itemDef;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        ServerRequests request = ServerRequests.getInstance();
        request.startMessage((byte) -24);
        request.writeShort(this.itemDef.id);
        request.writeByte((byte) 1);
        request.send();
    }
}
