/*
 * Looks through the farm's tools for an owned stack of tool 120 of kind 4. If one is found, it
 * clears the animal's second need, sends the use-tool request and runs menu command 10 on the
 * owner. Otherwise it shows the item-not-owned message and runs command 8.
 */
package unnamed;

import main.GameCanvas;

final class CareSecondNeedAction implements Action {
    private final FarmScreen owner;
    private final FarmAnimal target;

    CareSecondNeedAction(FarmScreen owner, FarmAnimal target) {
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        for (int i = 0; i < FarmScreen.tools.size(); i++) {
            ItemStack item = (ItemStack) FarmScreen.tools.elementAt(i);
            ToolInfo card = FarmScreen.findTool(item.id);
            if (card.kind == 4 && card.id == 120 && item.count > 0) {
                this.target.needs[1] = false;
                FarmRequests.getInstance().useTool(FarmScreen.farmId, this.target.id, card.id);
                this.owner.onMenuCommand(10, -1);
                return;
            }
        }
        GameCanvas.showMessage(UiTexts.itemNotOwned);
        this.owner.onCommand(8, -1);
    }
}
