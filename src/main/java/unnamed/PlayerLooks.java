package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class PlayerLooks {
    /**
     * The map's player list also holds the local player; the city leaves that entry out when it
     * places the others, so his looks sent with the list are copied onto him here.
     */
    public static void copyOwnLooks(Vector units) {
        // Matches by id and skips entries that are not Unit. Only badge, spawnX and topIconId are
        // copied, and if several entries match, the last one wins.
        for (int i = 0; i < units.size(); i++) {
            Object entry = units.elementAt(i);
            if (entry instanceof Unit && ((Unit) entry).id == GameMidlet.player.id) {
                Unit self = (Unit) entry;
                GameMidlet.player.badge = self.badge;
                GameMidlet.player.spawnX = self.spawnX;
                GameMidlet.player.topIconId = self.topIconId;
            }
        }
    }
}
