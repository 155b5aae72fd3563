package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Shows an activity title, its name and a countdown taken from Class_c4.var_10d4 in seconds.
 */
final class CountdownState extends MenuItem {

    CountdownState(String name, View owner) {
        super(name, 2, owner);
    }

    public final void drawIcon(Graphics g, int deltaX, int deltaY) {
        Class_c6b act = Class_24e5.sub_4b8(Class_c4.var_1125);
        Class_463a info = Class_c4.sub_7ec(act.var_ad);
        Class_24e5.sub_433(
                g,
                info.var_43d,
                GameCanvas.scrollView.viewWidth / 2,
                ItemListScreen.listHeight / 2 - 30,
                3);
        GameCanvas.font3.drawString(
                g,
                act.var_11d,
                GameCanvas.scrollView.viewWidth / 2,
                ItemListScreen.listHeight / 2 - 30 + 5
                        + Class_24e5.sub_43f(info.var_43d).height / 2
                        + View.font5Height + 2,
                2
        );
        String text = "";
        int totalSeconds = Class_c4.var_10d4;
        // Builds an h:m:s string with leading parts left out and no zero padding. For example,
        // 3725 s gives "1:2:5", and 65 s gives "1:5".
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
        // At zero, the numeric text is replaced by a fixed message shown in the other font.
        if (Class_c4.var_10d4 == 0) {
            text = UiTexts.claimReward;
            font = GameCanvas.font3;
        }
        font.drawString(
                g,
                text,
                GameCanvas.scrollView.viewWidth / 2,
                ItemListScreen.listHeight / 2 - 30 + 5 + Class_24e5.sub_43f(info.var_43d).height / 2,
                2
        );
    }
}
