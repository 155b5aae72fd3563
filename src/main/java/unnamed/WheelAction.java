/*
 * Action that asks for the player's bag, opens the panel with a DelayedAction carrying the wheel
 * type, and puts DelayedAction.nextDelay minus 90 in the panel's text box.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class WheelAction implements Action {
    private final int wheelType;

    WheelAction(int wheelType) {
        this.wheelType = wheelType;
    }

    public final void execute() {
        CityRequests.getInstance().requestBag(GameMidlet.player.id);
        GameCanvas.panel.show(ToolTexts.toolMenuTexts[1][2], new DelayedAction((short) this.wheelType), 1);
        // e.g. nextDelay 120 shows "30".
        GameCanvas.panel.textBox.setText(Integer.toString(DelayedAction.nextDelay - 90));
    }
}
