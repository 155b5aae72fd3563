package unnamed;

import main.GameCanvas;

public final class Class_4a8 implements Class_1132 {
    private final int index;

    public Class_4a8(CityScreen owner, int index) {
        this.index = index;
    }

    public final void sub_e() {
        GameCanvas.showDefaultInfo();
        Class_114c.sub_87().sub_1fc(this.index);
    }
}
