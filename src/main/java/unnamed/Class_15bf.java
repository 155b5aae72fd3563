package unnamed;

import main.GameCanvas;

final class Class_15bf implements Class_1132 {
    private final Class_1a17 screen;

    Class_15bf(Class_1a17 screen) {
        this.screen = screen;
    }

    public final void sub_e() {
        GameCanvas.closeDialog();
        Class_1a17.sub_b6b(this.screen);
    }
}
