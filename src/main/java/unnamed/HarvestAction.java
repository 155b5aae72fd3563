package unnamed;

import main.GameCanvas;

final class HarvestAction implements Action {
    private FarmScreen owner;
    private final FarmAnimal target;

    HarvestAction(FarmScreen owner, FarmAnimal target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        boolean found = false;
        AnimalInfo targetInfo = FarmData.findAnimal(this.target.kind);

        // There is no break. Every item whose card matches the target's category, has kind == 5
        // and has count > 0 triggers useTool and onMenuCommand, so several matches act several times.
        for (int i = 0; i < FarmScreen.tools.size(); ++i) {
            ItemStack item;
            ToolInfo card;
            if ((card = FarmScreen.findTool((item = (ItemStack) FarmScreen.tools.elementAt(i)).id))
                    .target == targetInfo.category && card.kind == 5 && item.count > 0) {
                found = true;
                this.target.hasProduct = false;
                FarmScreen.getInstance();
                FarmScreen.useTool(card.id, this.target.id);
                this.owner.onMenuCommand(10, -1);
            }
        }

        // The message and onCommand(8, -1) run only when nothing matched.
        if (!found) {
            GameCanvas.showMessage(UiTexts.nothingToHarvest);
            this.owner.onCommand(8, -1);
        }

    }
}
