package unnamed;

import main.GameCanvas;

final class Class_41f2 implements Action {
    private final int id;

    Class_41f2(int id) {
        this.id = id;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        FarmRequests.getInstance().sell(this.id);
    }
}
