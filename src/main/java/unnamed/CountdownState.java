/*
 * Draws one entry of the farm activity list from FarmScreen's static state on every draw, holding
 * no state of its own. It shows the running activity's tool icon above the list middle, a
 * countdown from FarmScreen.activitySeconds just below the icon, and the activity name below that.
 * When the countdown reaches zero, the claim-reward text replaces it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Shows an activity title, its name and a countdown taken from FarmScreen.activitySeconds in seconds.
 */
final class CountdownState extends MenuItem {

    CountdownState(String name, View owner) {
        super(name, 2, owner);
    }

    public final void drawIcon(Graphics g, int deltaX, int deltaY) {
        FarmActivity act = FarmData.findActivity(FarmScreen.activityId);
        ToolInfo info = FarmScreen.findTool(act.toolId);
        FarmData.drawIcon(
                g,
                info.icon,
                GameCanvas.scrollView.viewWidth / 2,
                ItemListScreen.listHeight / 2 - 30,
                Graphics.HCENTER | Graphics.VCENTER);
        GameCanvas.font3.drawString(
                g,
                act.name,
                GameCanvas.scrollView.viewWidth / 2,
                ItemListScreen.listHeight / 2 - 30 + 5
                        + FarmData.getIcon(info.icon).height / 2
                        + View.font5Height + 2,
                2
        );
        String text = "";
        int totalSeconds = FarmScreen.activitySeconds;
        // Parts get no zero padding, and leading zero parts are dropped. For example, 3725 gives
        // 1:2:5, 65 gives 1:5 and 3600 gives 1:0:0.
        int hours = totalSeconds / 3600;
        GameFont font = GameCanvas.font2;
        if (hours > 0) {
            text = hours + ":";
        }
        int minutes = (totalSeconds - hours * 3600) / 60;
        if (minutes > 0 || hours > 0) {
            text = text + minutes + ":";
        }
        int seconds = totalSeconds - hours * 3600 - minutes * 60;
        text = text + seconds;
        // At zero the digits give way to the claim text, which is drawn in font3 instead of font2.
        if (FarmScreen.activitySeconds == 0) {
            text = UiTexts.claimReward;
            font = GameCanvas.font3;
        }
        font.drawString(
                g,
                text,
                GameCanvas.scrollView.viewWidth / 2,
                ItemListScreen.listHeight / 2 - 30 + 5 + FarmData.getIcon(info.icon).height / 2,
                2
        );
    }
}
