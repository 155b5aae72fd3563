package unnamed;

import main.GameCanvas;

final class Class_31f implements Action {
    private final byte question;

    Class_31f(byte question) {
        this.question = question;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        FarmRequests.getInstance().answer(this.question);
    }
}
