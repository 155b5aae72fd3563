package unnamed;

import main.GameCanvas;

final class Class_ead implements Action {
    private final Class_1a17 screen;
    private final Class_745 type;
    private final String search;

    Class_ead(Class_1a17 screen, Class_745 type, String search) {
        this.screen = screen;
        this.type = type;
        this.search = search;
    }

    public final void execute() {
        GameCanvas.closeDialog();
        int x = Class_1a17.sub_91c(this.screen);
        int y = Class_1a17.sub_94d(this.screen);
        Class_1a17.sub_932(this.screen, x);
        Class_1a17.sub_990(this.screen, y);
        RequestSender request = HomeRequests.getInstance();
        request.startMessage((byte) -75);
        request.writeShort((short) this.type.var_55);
        request.writeByte((byte) 2);
        request.writeByte((byte) x);
        request.writeByte((byte) y);
        request.send();
        Class_1a17.sub_b42(this.screen, this.search);
    }
}
