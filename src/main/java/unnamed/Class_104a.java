package unnamed;

import main.GameCanvas;

final class Class_104a implements Action {
    private final Class_c4 owner;
    private final Class_2485 target;

    Class_104a(Class_c4 owner, Class_2485 target) {
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        for (int i = 0; i < Class_c4.var_189.size(); i++) {
            Class_178c item = (Class_178c) Class_c4.var_189.elementAt(i);
            Class_463a card = Class_c4.sub_7ec(item.var_18);
            if (card.var_63d == 4 && card.var_2bd == 121 && item.var_ee > 0) {
                this.target.var_54e[0] = false;
                FarmRequests.getInstance().useTool(Class_c4.var_75, this.target.id, card.var_2bd);
                this.owner.onMenuCommand(10, -1);
                return;
            }
        }
        GameCanvas.showMessage(UiTexts.itemNotOwned);
        this.owner.onCommand(8, -1);
    }
}
