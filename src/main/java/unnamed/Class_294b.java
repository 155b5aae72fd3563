package unnamed;

import main.GameCanvas;

final class Class_294b implements Class_1132 {
    public final void sub_e() {
        GameCanvas.closeDialog();
    }
}
