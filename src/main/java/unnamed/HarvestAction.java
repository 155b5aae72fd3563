package unnamed;

import main.GameCanvas;

final class HarvestAction implements Action {
    private Class_c4 owner;
    private final Class_2485 target;

    HarvestAction(Class_c4 owner, Class_2485 target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        boolean found = false;
        Class_1c0c targetInfo = Class_24e5.sub_3c9(this.target.var_588);

        // There is no break. Every item whose card matches the target's var_25f, has var_63d == 5
        // and has var_ee > 0 triggers sub_d98 and sub_33b, so several matches act several times.
        for (int i = 0; i < Class_c4.var_189.size(); ++i) {
            Class_178c item;
            Class_463a card;
            if ((card = Class_c4.sub_7ec((item = (Class_178c) Class_c4.var_189.elementAt(i)).var_18))
                    .var_5aa == targetInfo.var_25f && card.var_63d == 5 && item.var_ee > 0) {
                found = true;
                this.target.var_522 = false;
                Class_c4.sub_51();
                Class_c4.sub_d98(card.var_2bd, this.target.id);
                this.owner.onMenuCommand(10, -1);
            }
        }

        // The message and sub_c9d(8, -1) run only when nothing matched.
        if (!found) {
            GameCanvas.showMessage(UiTexts.nothingToHarvest);
            this.owner.onCommand(8, -1);
        }

    }
}
