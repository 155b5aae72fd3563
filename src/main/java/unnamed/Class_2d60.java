package unnamed;

import main.GameCanvas;

final class Class_2d60 implements Action {
    public final void execute() {
        GameCanvas.closeDialog();
    }
}
