package unnamed;

import main.GameCanvas;

final class BuyDecorAction implements Action {
    private final Class_1a17 screen;
    private final Class_745 type;
    private final String search;

    BuyDecorAction(Class_1a17 screen, Class_745 type, String search) {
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
        Class_253f request = Class_1414.sub_53();
        request.sub_198((byte) -75);
        request.sub_f4((short) this.type.var_55);
        request.sub_a9((byte) 1);
        request.sub_a9((byte) x);
        request.sub_a9((byte) y);
        request.sub_161();
        Class_1a17.sub_b42(this.screen, this.search);
    }
}
