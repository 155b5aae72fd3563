package unnamed;

import main.GameCanvas;

final class Class_3f40 implements Action {
    private final Class_c4 owner;
    private final Class_463a card;
    private final short id;
    private final Class_2485 target;

    Class_3f40(Class_c4 owner, Class_463a card, short id, Class_2485 target) {
        this.owner = owner;
        this.card = card;
        this.id = id;
        this.target = target;
    }

    public final void execute() {
        Class_178c stack = Class_178c.sub_47(Class_c4.var_189, this.id);
        if (stack == null || stack.var_ee <= 0) {
            GameCanvas.showMessage(UiTexts.runOutOf + this.card.var_689);
            return;
        }
        Scene.selected = this.target;
        this.target.var_771 = true;
        this.owner.var_d58 = this.target;
        Class_c4.sub_110b(this.owner, (byte) 4, this.id);
        FarmRequests.getInstance().useTool(Class_c4.var_75, this.target.id, this.id);
    }
}
