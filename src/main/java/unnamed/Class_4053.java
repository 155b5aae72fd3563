package unnamed;

import main.GameCanvas;

final class Class_4053 implements Action {
    public final void execute() {
        GameCanvas.closeDialog();
        FarmRequests.getInstance().enlargeStore(0, 0);
    }
}
