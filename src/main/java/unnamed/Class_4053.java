package unnamed;

import main.GameCanvas;

final class Class_4053 implements Action {
    public final void execute() {
        GameCanvas.closeDialog();
        Class_2c8.sub_5b().sub_514(0, 0);
    }
}
