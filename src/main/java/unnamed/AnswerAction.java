package unnamed;

import main.GameCanvas;

final class AnswerAction implements Action {
    private final byte question;

    AnswerAction(byte question) {
        this.question = question;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        FarmRequests.getInstance().answer(this.question);
    }
}
