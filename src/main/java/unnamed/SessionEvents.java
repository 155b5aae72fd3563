package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

public final class SessionEvents {
    /**
     * Set when the server refused the login (message -5) and cleared by the next accepted one
     * (message -4): while set, the city does not open the new-character screen.
     */
    public static boolean loginRefused;

    /**
     * Message -7: a text and a link; OK opens the link.
     */
    public final void showLink(String text, String url) {
        // Confirming runs OpenLinkAction with the text and the link.
        GameCanvas.showConfirm(text, new OpenLinkAction(text, url));
    }

    /**
     * Message -59: a list of choices for object id; picking line i answers (id, kind, i).
     */
    public final void showChoices(int id, byte kind, String[] lines) {
        Vector items = new Vector();
        for (int i = 0; i < lines.length; i++) {
            items.addElement(new MenuItem(lines[i], new ServerCallAction(id, kind, i)));
        }

        // Back goes last, after all the choices.
        items.addElement(GameCanvas.backItem);
        GameCanvas.showDialog("", items);
    }

    /**
     * Message -1: the place the server has put the player in (8 is the city itself, 9 a map,
     * 10 and 11 the others, 3 a zone of the zone grid). Arriving in the city shows it; in a zone
     * the zone chosen (CityScreen.selectedAction) is asked for.
     */
    public static void enterPlace(byte place) {
        GameMidlet.currentPlace = place;
        // Places other than 8 and 3 only update currentPlace.
        if (place == 8) {
            CityScreen.getInstance().showCityMap();
        }
        if (place == 3) {
            CityScreen.updateActionMenu();
        }
    }

    /**
     * Message -5: the server refused the login and says why.
     */
    public static void refuseLogin(String reason) {
        loginRefused = true;
        GameCanvas.showMessage(reason);
    }

    /**
     * End of message -4 (login accepted, the player and his lists are filled in): the player is in
     * the city, which is shown.
     */
    public static void acceptLogin() {
        loginRefused = false;
        // The place is set directly here; the city is reached through returnToCity, not
        // showCityMap.
        GameMidlet.currentPlace = 8;
        CityScreen.getInstance().returnToCity();
    }
}
