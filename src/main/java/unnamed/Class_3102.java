package unnamed;

import java.util.Vector;

import main.GameCanvas;

public final class Class_3102 {
    private static final Vector history = new Vector();

    public static void sub_44(int playerId, String name, String text) {
        String s = name + ": " + text;
        Class_a8e line = new Class_a8e(s, GameCanvas.font3.stringWidth(s));
        line.var_169 = playerId;
        history.addElement(line);
        if (history.size() > 30) {
            history.removeElementAt(0);
        }
    }
}
