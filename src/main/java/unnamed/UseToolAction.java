/*
 * Action that uses a farm tool on an animal. It checks the stock in FarmScreen.tools, then selects
 * and holds the target, starts action 4 on the screen and sends the use request.
 */
package unnamed;

import main.GameCanvas;

final class UseToolAction implements Action {
    private final FarmScreen owner;
    private final ToolInfo card;
    private final short id;
    private final FarmAnimal target;

    UseToolAction(FarmScreen owner, ToolInfo card, short id, FarmAnimal target) {
        this.owner = owner;
        this.card = card;
        this.id = id;
        this.target = target;
    }

    public final void execute() {
        ItemStack stack = ItemStack.find(FarmScreen.tools, this.id);
        // With no stack or a count of zero or less, it shows the run-out message with the tool's
        // name and sends nothing.
        if (stack == null || stack.count <= 0) {
            GameCanvas.showMessage(UiTexts.runOutOf + this.card.name);
            return;
        }
        // The target is marked selected on the scene and held by the animal and the screen before
        // the action starts and the request goes out.
        Scene.selected = this.target;
        this.target.held = true;
        this.owner.heldAnimal = this.target;
        FarmScreen.startActionOf(this.owner, (byte) 4, this.id);
        FarmRequests.getInstance().useTool(FarmScreen.farmId, this.target.id, this.id);
    }
}
