package unnamed;

import main.GameCanvas;

final class Class_4053 implements Class_1132 {
    public final void sub_e() {
        GameCanvas.closeDialog();
        Class_2c8.sub_5b().sub_514(0, 0);
    }
}
