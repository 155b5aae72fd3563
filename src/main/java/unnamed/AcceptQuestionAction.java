package unnamed;

import main.GameCanvas;

/**
 * Accepts the server's question: the answer goes back under the question's own opcode, -53 for
 * kind 0 and -90 for kind 1.
 */
public final class AcceptQuestionAction implements Action {
    private final byte kind;

    public AcceptQuestionAction(byte kind) {
        this.kind = kind;
    }

    public final void execute() {
        RequestSender request = CityRequests.getInstance();
        request.startMessage(this.kind == 0 ? (byte) -53 : (byte) -90);
        request.send();
        GameCanvas.closeDialog();
    }
}
