package unnamed;

import main.GameCanvas;

public final class Class_4a8 implements Action {
    private final int index;

    public Class_4a8(CityScreen owner, int index) {
        this.index = index;
    }

    public final void execute() {
        GameCanvas.showDefaultInfo();
        Class_114c.sub_87().sub_1fc(this.index);
    }
}
