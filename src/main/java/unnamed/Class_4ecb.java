package unnamed;

import main.GameCanvas;

final class Class_4ecb implements Action {
    private final Class_2192 target;

    Class_4ecb(Class_2192 target) {
        this.target = target;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        RequestSender request = HomeRequests.getInstance();
        request.startMessage((byte) -76);
        request.writeShort((short) this.target.var_22a);
        request.writeByte((byte) (this.target.var_14 / 24));
        request.writeByte((byte) (this.target.var_77 / 24));
        request.send();
    }
}
