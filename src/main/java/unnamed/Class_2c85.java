package unnamed;

import main.GameCanvas;

public final class Class_2c85 implements Action {
    private final Class_3e11 itemDef;

    public Class_2c85(Class_3e11 itemDef) {
        this.itemDef = itemDef;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        ServerRequests request = ServerRequests.getInstance();
        request.sub_198((byte) -24);
        request.sub_f4(this.itemDef.var_40d);
        request.sub_a9((byte) 2);
        request.sub_161();
    }
}
