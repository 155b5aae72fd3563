package unnamed;

import main.GameCanvas;

final class Class_4180 implements Action {
    private final Class_c4 owner;
    private final Class_3b5a point;

    Class_4180(Class_c4 owner, Class_3b5a point) {
        this.owner = owner;
        this.point = point;
    }

    public final void execute() {
        if (Class_c4.var_cf8 >= Class_c4.sub_1240().size()) {
            GameCanvas.showMessage(UiTexts.noSeeds);
            this.owner.onCommand(5, -1);
            return;
        }
        Class_c4.sub_11cb(Class_c4.var_cf8, this.point.var_38b);
        Class_c4.sub_11e7(this.owner);
    }
}
