package unnamed;

import main.GameCanvas;

public final class Class_2427 implements Class_1132 {
    public Class_2427() {
    }

    public final void sub_e() {
        GameCanvas.showDefaultInfo();
        Class_207a.sub_1c().sub_22c(9);
        Class_207a.sub_1c().sub_5c7((byte) 0);
    }
}
