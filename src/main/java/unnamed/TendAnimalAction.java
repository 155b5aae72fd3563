package unnamed;

import main.GameCanvas;

final class TendAnimalAction implements Action {
    private FarmScreen owner;
    private final FarmAnimal target;

    TendAnimalAction(FarmScreen owner, FarmAnimal target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    /**
     * Uses only the first item in FarmScreen.tools whose card has var_63d == 6, sending its var_18
     * with the target's var_5a. If no item matches, it calls sub_c9d(8, -1) and shows a message
     * instead.
     */
    public final void execute() {
        boolean found = false;

        // The loop stops at the first kind-6 tool, so at most one request is sent per call.
        for (int i = 0; i < FarmScreen.tools.size(); ++i) {
            ItemStack item;
            if (FarmScreen.findTool((item = (ItemStack) FarmScreen.tools.elementAt(i)).id).kind == 6) {
                FarmRequests.getInstance().useTool(FarmScreen.farmId, this.target.id, item.id);
                found = true;
                // Only on success is the stored owner notified.
                this.owner.onMenuCommand(10, -1);
                break;
            }
        }

        // When no tool matches, the shared screen instance gets the command instead of owner.
        if (!found) {
            FarmScreen.getInstance().onCommand(8, -1);
            GameCanvas.showMessage(UiTexts.noFood);
        }

    }
}
