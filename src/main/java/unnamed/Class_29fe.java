package unnamed;

import main.GameCanvas;

public final class Class_29fe implements Action {
    private final String taskData;
    private final String nomb;

    public Class_29fe(String taskData, String nomb) {
        this.taskData = taskData;
        this.nomb = nomb;
    }

    public final void execute() {
        RequestSender request = CityRequests.getInstance();
        request.startMessage((byte) -54);
        request.writeUTF(this.taskData);
        request.writeUTF(this.nomb);
        request.send();
        GameCanvas.closeDialog();
    }
}
