/*
 * Shows the current local time as hour:minute:second, followed by a greeting chosen by the hour.
 */
package unnamed;

import java.util.Calendar;

import main.GameCanvas;

final class ShowTimeAction implements Action {

    public final void execute() {
        Calendar calendar = Calendar.getInstance();
        StringBuffer text;
        (text = new StringBuffer()).append(calendar.get(Calendar.HOUR_OF_DAY)).append(':');
        text.append(calendar.get(Calendar.MINUTE)).append(':');
        text.append(calendar.get(Calendar.SECOND)).append('\n');
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours below 5, 5–8, 9–12, 13–16, 17–21 and 22–23 select greetings 0 to 5; for example,
        // hour 14 selects greeting 3.
        if (hour < 5) {
            text.append(ToolTexts.greetings[0]);
        } else if (hour < 9) {
            text.append(ToolTexts.greetings[1]);
        } else if (hour < 13) {
            text.append(ToolTexts.greetings[2]);
        } else if (hour < 17) {
            text.append(ToolTexts.greetings[3]);
        } else if (hour < 22) {
            text.append(ToolTexts.greetings[4]);
        } else  {
            text.append(ToolTexts.greetings[5]);
        }
        GameCanvas.showMessage(text.toString());
    }
}
