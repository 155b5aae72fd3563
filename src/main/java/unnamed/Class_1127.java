package unnamed;

import main.GameCanvas;

final class Class_1127 implements Action {
    private final Class_1c0c animal;

    Class_1127(Class_1c0c animal) {
        this.animal = animal;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        FarmRequests.getInstance().buyAnimal(this.animal.var_5f, 2);
    }
}
