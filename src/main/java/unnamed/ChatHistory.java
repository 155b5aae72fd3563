/*
 * Keeps the latest 30 chat lines, each prefixed with the sender's name and measured in font3;
 * adding a 31st line drops the oldest.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

public final class ChatHistory {
    private static final Vector history = new Vector();

    public static void add(int playerId, String name, String text) {
        String s = name + ": " + text;
        TextLine line = new TextLine(s, GameCanvas.font3.stringWidth(s));
        line.id = playerId;
        history.addElement(line);
        if (history.size() > 30) {
            history.removeElementAt(0);
        }
    }
}
