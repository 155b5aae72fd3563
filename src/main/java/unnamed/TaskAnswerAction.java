/*
 * Sends message -54 through CityRequests, carrying taskData and nomb as two UTF strings, then
 * closes the current dialog.
 */
package unnamed;

import main.GameCanvas;

public final class TaskAnswerAction implements Action {
    private final String taskData;
    private final String nomb;

    public TaskAnswerAction(String taskData, String nomb) {
        this.taskData = taskData;
        this.nomb = nomb;
    }

    public final void execute() {
        RequestSender request = CityRequests.getInstance();
        // startMessage must precede the writes and send must follow them; the strings go out in
        // this order.
        request.startMessage((byte) -54);
        request.writeUTF(this.taskData);
        request.writeUTF(this.nomb);
        request.send();
        GameCanvas.closeDialog();
    }
}
