package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class Class_335f {
    /**
     * The map's player list also holds the local player; the city leaves that entry out when it
     * places the others, so his looks sent with the list are copied onto him here.
     */
    public static void sub_10(Vector units) {
        for (int i = 0; i < units.size(); i++) {
            Object entry = units.elementAt(i);
            if (entry instanceof Unit && ((Unit) entry).var_5a == GameMidlet.player.var_5a) {
                Unit self = (Unit) entry;
                GameMidlet.player.badge = self.badge;
                GameMidlet.player.spawnX = self.spawnX;
                GameMidlet.player.topIconId = self.topIconId;
            }
        }
    }
}
