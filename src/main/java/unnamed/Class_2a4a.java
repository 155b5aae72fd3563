package unnamed;

import main.GameCanvas;

public final class Class_2a4a implements Action {
    private final Class_3e11 itemDef;

    public Class_2a4a(Class_3e11 itemDef) {
        this.itemDef = itemDef;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        ServerRequests request = ServerRequests.getInstance();
        request.startMessage((byte) -24);
        request.writeShort(this.itemDef.var_40d);
        request.writeByte((byte) 1);
        request.send();
    }
}
