package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class Class_574d implements Class_1132 {
    private final int wheelType;

    Class_574d(int wheelType) {
        this.wheelType = wheelType;
    }

    public final void sub_e() {
        Class_207a.sub_1c().sub_18e(GameMidlet.var_887.var_5a);
        GameCanvas.panel.sub_185(Class_caf.var_d6[1][2], new DelayedAction((short) this.wheelType), 1);
        GameCanvas.panel.var_3d1.sub_4b7(Integer.toString(DelayedAction.nextDelay - 90));
    }
}
