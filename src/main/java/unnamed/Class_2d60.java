package unnamed;

import main.GameCanvas;

final class Class_2d60 implements Class_1132 {
    public final void sub_e() {
        GameCanvas.closeDialog();
    }
}
