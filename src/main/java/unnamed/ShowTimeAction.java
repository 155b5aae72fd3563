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
        if (hour < 5) {
            text.append(Class_caf.var_4c0[0]);
        } else if (hour < 9) {
            text.append(Class_caf.var_4c0[1]);
        } else if (hour < 13) {
            text.append(Class_caf.var_4c0[2]);
        } else if (hour < 17) {
            text.append(Class_caf.var_4c0[3]);
        } else if (hour < 22) {
            text.append(Class_caf.var_4c0[4]);
        } else  {
            text.append(Class_caf.var_4c0[5]);
        }
        GameCanvas.showMessage(text.toString());
    }
}
