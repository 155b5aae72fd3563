package unnamed;

import main.GameCanvas;

final class Class_1127 implements Class_1132 {
    private final Class_1c0c animal;

    Class_1127(Class_1c0c animal) {
        this.animal = animal;
    }

    public final void sub_e() {
        GameCanvas.closeDialog();
        Class_2c8.sub_5b().buyAnimal(this.animal.var_5f, 2);
    }
}
