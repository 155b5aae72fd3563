package unnamed;

import main.GameCanvas;

final class PlantAction implements Action {
    private Class_c4 owner;
    private final Class_2485 target;

    PlantAction(Class_c4 owner, Class_2485 target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    /**
     * Uses only the first item in Class_c4.var_189 whose card has var_63d == 6, sending its var_18
     * with the target's var_5a. If no item matches, it calls sub_c9d(8, -1) and shows a message
     * instead.
     */
    public final void execute() {
        boolean found = false;

        for (int i = 0; i < Class_c4.var_189.size(); ++i) {
            Class_178c item;
            if (Class_c4.sub_7ec((item = (Class_178c) Class_c4.var_189.elementAt(i)).var_18).var_63d == 6) {
                FarmRequests.getInstance().useTool(Class_c4.var_75, this.target.id, item.var_18);
                found = true;
                this.owner.onMenuCommand(10, -1);
                break;
            }
        }

        if (!found) {
            Class_c4.sub_51().onCommand(8, -1);
            GameCanvas.showMessage(UiTexts.noFood);
        }

    }
}
