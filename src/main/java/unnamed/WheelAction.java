package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class WheelAction implements Action {
    private final int wheelType;

    WheelAction(int wheelType) {
        this.wheelType = wheelType;
    }

    public final void execute() {
        Class_207a.sub_1c().sub_18e(GameMidlet.player.var_5a);
        GameCanvas.panel.show(Class_caf.var_d6[1][2], new DelayedAction((short) this.wheelType), 1);
        GameCanvas.panel.textBox.setText(Integer.toString(DelayedAction.nextDelay - 90));
    }
}
