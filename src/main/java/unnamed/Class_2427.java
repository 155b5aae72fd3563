package unnamed;

import main.GameCanvas;

public final class Class_2427 implements Action {
    public Class_2427() {
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        Class_207a.sub_1c().sub_22c(9);
        Class_207a.sub_1c().sub_5c7((byte) 0);
    }
}
