package unnamed;

import main.GameCanvas;

final class Class_15bf implements Action {
    private final Class_1a17 screen;

    Class_15bf(Class_1a17 screen) {
        this.screen = screen;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        Class_1a17.sub_b6b(this.screen);
    }
}
