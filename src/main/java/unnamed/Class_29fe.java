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
        Class_253f request = Class_207a.sub_1c();
        request.sub_198((byte) -54);
        request.sub_11b(this.taskData);
        request.sub_11b(this.nomb);
        request.sub_161();
        GameCanvas.closeDialog();
    }
}
