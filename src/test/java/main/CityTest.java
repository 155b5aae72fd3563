/*
 * Exercises the city scene by feeding server messages through Wire and calling game members by
 * name through Emulator. Before each test, register saves the dispatcher's handler, Scene.gates
 * and Scene.mapId, registers ServerMessageHandler and forces mapId to 0. After each test, restore
 * writes those back and drops the BOB unit from Scene.entities, so each test starts without it.
 * Tests that change other shared statics (selected player, player level, current screen, saved
 * store, weather) undo them in their own finally blocks. Several tests read back the requests the
 * game sends with Wire.next, by command number.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The city: other players arriving, walking, leaving and chatting; a player selected, its menu and saving it; the zone grid; weather that ends. */
public class CityTest {
    /**
     * The other player's id in every test; bob() finds its unit by it, and restore removes that
     * unit after each test.
     */
    private static final int BOB = 2000000042;
    /**
     * Key codes handed to Emulator.press when moving through the overview and the zone grid.
     */
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int RIGHT = -4;
    private static final int FIRE = -5;

    /**
     * Saved in register and written back in restore, because registering and the tests overwrite
     * them.
     */
    private Object handler;
    private Object gates;
    private Object area;

    @Before
    public void register() throws Exception {
        Emulator.start();
        handler = Emulator.get(Wire.dispatcher(), "handler");
        gates = Emulator.get("unnamed.Scene", "gates");
        area = Emulator.get("unnamed.Scene", "mapId");
        // Registering changes the dispatcher's handler, which restore puts back; mapId 0 then
        // gives every test the same starting map.
        Emulator.call("unnamed.ServerMessageHandler", "register");
        Emulator.set("unnamed.Scene", "mapId", 0);
    }

    @After
    public void restore() throws Exception {
        // bobArrives adds BOB to Scene.entities, so it is taken out here; bob() may return null
        // when a test never brought it in.
        Object bob = bob();
        if (bob != null) {
            ((Vector<?>) Emulator.get("unnamed.Scene", "entities")).removeElement(bob);
        }
        Emulator.set(Wire.dispatcher(), "handler", handler);
        Emulator.set("unnamed.Scene", "gates", gates);
        Emulator.set("unnamed.Scene", "mapId", area);
    }

    /**
     * Looks BOB's unit up in the scene each time instead of caching it, since restore removes it
     * between tests.
     */
    private static Object bob() throws Exception {
        return Emulator.call("unnamed.Scene", "findUnit", BOB);
    }

    /** Message -3: one player block as message 50 writes it, then no linked objects. */
    private static void bobArrives() throws Exception {
        // The leading byte 1 counts one player block: BOB's id, its name, then the shorts 100 and
        // 120 among its fields. The final byte 0 says no linked objects follow, unlike the block
        // at message 50 further down, which ends in 1.
        Wire.dispatch(-3, (byte) 1, BOB, "bob", (byte) 0, (short) 100, (short) 120, (byte) -1,
                (byte) 1, (byte) 0, (short) -1, (byte) 0);
    }

    @Test
    public void anotherPlayerArrivesWalksAndLeaves() throws Exception {
        // A fresh vector is installed so the test can check that an arrival leaves Scene.gates as
        // this same object rather than replacing it.
        Vector<Object> cityGates = new Vector<>();
        Emulator.set("unnamed.Scene", "gates", cityGates);
        bobArrives();
        Object bob = bob();
        assertNotNull(bob);
        assertEquals("bob", Emulator.get(bob, "name"));
        // A unit arriving by -3 starts invisible; the first move message 76 makes it visible and
        // sets x to 150 and y to 130.
        assertTrue((Boolean) Emulator.get(bob, "invisible"));
        assertSame(cityGates, Emulator.get("unnamed.Scene", "gates"));

        Wire.dispatch(76, BOB, (short) 150, (short) 130, (byte) 0, (short) 0);
        assertFalse((Boolean) Emulator.get(bob, "invisible"));
        assertEquals(150, Emulator.get(bob, "x"));
        assertEquals(130, Emulator.get(bob, "y"));

        // Message -2 does not remove the unit at once; it only marks it autoRemove, so the unit is
        // still reachable here.
        Wire.dispatch(-2, BOB);
        assertTrue((Boolean) Emulator.get(bob, "autoRemove"));
    }

    @Test
    public void chatOfAnotherPlayerShowsAboveIt() throws Exception {
        bobArrives();
        // Message 77 carries the id and the text. The text ends up split into the bubble's lines,
        // and joining them with spaces must give back the sent text.
        Wire.dispatch(77, BOB, "hello there");
        Object bubble = Emulator.get(bob(), "speechBubble");
        assertEquals("hello there", String.join(" ", (String[]) Emulator.get(bubble, "lines")));
    }

    @Test
    public void selectedPlayerIsSavedAndListedUnderSavedPlayers() throws Exception {
        // The saved string is kept so the finally block can write it back to the store after the
        // test wiped it.
        Object saved = Emulator.get("unnamed.ScoreSaveAction", "savedScores");
        Emulator.call("unnamed.GameData", "deleteStore", "nguoichoi");
        Emulator.set("unnamed.ScoreSaveAction", "savedScores", null);
        Emulator.set("unnamed.ScoreSaveAction", "entries", null);
        Object menu = Emulator.call("unnamed.MenuPopup", "getInstance");
        try {
            bobArrives();
            Emulator.set("unnamed.CityScreen", "selectedPlayer", bob());
            // Action code 1 saves the selected player as its id and name joined by a bar, e.g.
            // 2000000042|bob.
            Emulator.call(Emulator.make("unnamed.ScoreSaveAction", (byte) 1), "execute");
            assertEquals(BOB + "|bob", Emulator.get("unnamed.ScoreSaveAction", "savedScores"));
            // Action code 2 lists the saved players in MenuPopup, whose first item's label is the
            // saved name.
            Emulator.call(Emulator.make("unnamed.ScoreSaveAction", (byte) 2), "execute");
            assertEquals("bob", Emulator.get(((Vector<?>) Emulator.get(menu, "items")).elementAt(0), "label"));
        } finally {
            // Clears the selection, the overlay and the dialog the listing opened. It then
            // rewrites the store from the saved string, or leaves it empty when there was none,
            // and reloads the entries so later code sees the state as before.
            Emulator.set("unnamed.CityScreen", "selectedPlayer", null);
            Emulator.set("main.GameCanvas", "overlay", null);
            Emulator.call("main.GameCanvas", "closeDialog");
            Emulator.call("unnamed.GameData", "deleteStore", "nguoichoi");
            if (saved != null) {
                Emulator.call("unnamed.Tools", "saveString", "nguoichoi", saved);
            }
            Emulator.set("unnamed.ScoreSaveAction", "savedScores", saved);
            Emulator.set("unnamed.ScoreSaveAction", "entries", null);
            Emulator.call("unnamed.ScoreSaveAction", "loadEntries");
        }
    }

    @Test
    public void weatherWithNoParticlesEndsWithoutThrowing() throws Exception {
        // Kept so the finally block can set the previous weather back even if an assertion fails.
        int before = (Integer) Emulator.get("unnamed.Scene", "weatherType");
        // Message -63 with type 2 starts a weather effect held in Scene.weather.
        Wire.dispatch(-63, (byte) 2);
        Object weather = Emulator.get("unnamed.Scene", "weather");
        try {
            // Moving startTime 2 back ages the effect so that this update ends it. The check is
            // that the update, with no particles, completes and takes the effect off
            // GameCanvas.animations.
            Emulator.set(weather, "startTime", (Integer) Emulator.get(weather, "startTime") - 2);
            Emulator.call(weather, "update");
            assertFalse(((Vector<?>) Emulator.get("main.GameCanvas", "animations")).contains(weather));
        } finally {
            Emulator.call("unnamed.Scene", "setWeather", (byte) before);
        }
    }

    @Test
    public void playerSoftKeyAsksForTheSelectedPlayersMenuAndNothingWithoutAPlayer() throws Exception {
        Object city = Emulator.call("unnamed.CityScreen", "getInstance");
        try (Wire wire = new Wire()) {
            Emulator.set("unnamed.CityScreen", "selectedPlayer", null);
            // With no player selected, command 2 must send nothing; if it sent a 103 request,
            // wire.next(103) below would read that one first and the id check would fail.
            Emulator.call(city, "onCommand", 2, 0);
            bobArrives();
            Emulator.set("unnamed.CityScreen", "selectedPlayer", bob());
            Emulator.call(city, "onCommand", 2, 0);
            assertEquals(BOB, wire.next(103).readInt());
            // The -77 answer for BOB makes the game show the name, which Wire.shown reports.
            Wire.dispatch(-77, BOB, (byte) 0, "bob", (byte) 1, "bob: 0 (100, 120)");
            assertEquals("bob", Wire.shown());
        } finally {
            Emulator.set("unnamed.CityScreen", "selectedPlayer", null);
        }
    }

    @Test
    public void overviewShowsTheSevenPlacesOfCitiMapAndChonJoinsTheOneSelected() throws Exception {
        Object player = Emulator.get("main.GameMidlet", "player");
        Object level = Emulator.get(player, "level");
        Object screen = Emulator.get("main.GameCanvas", "currentScreen");
        Object overview = Emulator.call("unnamed.OverviewMapScreen", "getInstance");
        try (Wire wire = new Wire()) {
            // Level is forced to 1 for the test and restored from the saved value in finally,
            // along with the screen that was showing.
            Emulator.set(player, "level", (byte) 1);
            Emulator.call(Emulator.call("unnamed.CityScreen", "getInstance"), "showCityMap");
            assertSame(overview, Emulator.get("main.GameCanvas", "currentScreen"));
            // The overview holds seven points for the city map.
            assertEquals(7, ((Vector<?>) Emulator.get(overview, "points")).size());
            // The selection changes asynchronously after each key, so it is polled for up to 5 s:
            // DOWN gives index 0, RIGHT then index 1.
            Emulator.press(DOWN);
            assertTrue("first place", Emulator.waitFor(() -> (Integer) Emulator.get(overview, "selectedIndex") == 0, 5000));
            Emulator.press(RIGHT);
            assertTrue("second place", Emulator.waitFor(() -> (Integer) Emulator.get(overview, "selectedIndex") == 1, 5000));
            Emulator.press(FIRE);
            // FIRE on the second place sends request 50 whose first byte is 13.
            assertEquals(13, wire.next(50).readByte());
        } finally {
            Emulator.set(player, "level", level);
            if (screen != null) {
                Emulator.call(screen, "show");
            }
        }
    }

    @Test
    public void zoneGridOpensFromTheHubAsksForTheZoneChosenAndLeavesToTheTitle() throws Exception {
        Object place = Emulator.get("main.GameMidlet", "currentPlace");
        Object portal = Emulator.get("unnamed.MapScreen", "layoutReady");
        Object grid = Emulator.call("unnamed.MapScreen", "getInstance");
        try (Wire wire = new Wire()) {
            Object hub = Emulator.call("unnamed.HubScreen", "getInstance");
            Emulator.call(hub, "showRoot");
            Vector<?> cells = (Vector<?>) Emulator.get(hub, "items");
            // The hub's last item opens the MapScreen zone grid, which must become the current
            // screen.
            Emulator.call(cells.lastElement(), "activate");
            assertSame(grid, Emulator.get("main.GameCanvas", "currentScreen"));

            // Starting from its initial cell, DOWN lands on cell 4, UP then on cell 0 and RIGHT on
            // cell 1; each move is polled for up to 5 s.
            Emulator.press(DOWN);
            assertTrue("Khác", Emulator.waitFor(() -> (Integer) Emulator.get(grid, "selected") == 4, 5000));
            Emulator.press(UP);
            assertTrue("Khu 1", Emulator.waitFor(() -> (Integer) Emulator.get(grid, "selected") == 0, 5000));
            Emulator.press(RIGHT);
            assertTrue("Khu 2", Emulator.waitFor(() -> (Integer) Emulator.get(grid, "selected") == 1, 5000));
            // FIRE on cell 1 sends request -1 with byte 3. Answering with -1 and byte 3 makes the
            // game follow with request 105, whose first byte is 7.
            Emulator.press(FIRE);
            assertEquals(3, wire.next(-1).readByte());
            Wire.dispatch(-1, (byte) 3);
            assertEquals(7, wire.next(105).readByte());

            // Command 1 with -1 on the grid sends -96, and the -96 answer leaves to the
            // LogoScreen.
            Emulator.call(grid, "onCommand", 1, -1);
            wire.next(-96);
            Wire.dispatch(-96);
            assertSame(Emulator.call("unnamed.LogoScreen", "getInstance"), Emulator.get("main.GameCanvas", "currentScreen"));
        } finally {
            // The exit and the zone join change these statics, so exitPending goes back to 0,
            // selectedAction to -1 and the others to their saved values.
            Emulator.set("unnamed.MapScreen", "exitPending", 0);
            Emulator.set("unnamed.MapScreen", "layoutReady", portal);
            Emulator.set("main.GameMidlet", "currentPlace", place);
            Emulator.set("unnamed.CityScreen", "selectedAction", (byte) -1);
        }
    }

    /** After the zone grid's Thoát and its -96, a log-in from the title goes as a first one does, to the overview. */
    @Test
    public void logInFromTheTitleAfterTheZoneGridsExitReachesTheOverview() throws Exception {
        Object login = Emulator.call("unnamed.LoginScreen", "getInstance");
        Object overview = Emulator.call("unnamed.OverviewMapScreen", "getInstance");
        try (Wire wire = new Wire()) {
            // Same grid exit as the test above, so the log-in below starts from the title screen
            // that exit leads to.
            Emulator.call(Emulator.call("unnamed.MapScreen", "getInstance"), "onCommand", 1, -1);
            wire.next(-96);
            Wire.dispatch(-96);
        }
        try {
            // Command 0 on the title, then the log-in screen's fields are filled and login is
            // called, as a user would. The wait allows 30 s because this goes to the real local
            // server.
            Emulator.call(Emulator.call("unnamed.LogoScreen", "getInstance"), "onCommand", 0, 0);
            Emulator.call(Emulator.get(login, "usernameBox"), "setText", "zoe");
            Emulator.call(Emulator.get(login, "passwordBox"), "setText", "pw");
            Emulator.call(login, "login");
            assertTrue(Emulator.waitFor(() -> Emulator.get("main.GameCanvas", "currentScreen") == overview, 30000));
        } finally {
            // Disconnects and closes any dialog so later tests do not inherit this session;
            // exitPending is reset as after the grid exit.
            Emulator.call(Wire.net(), "disconnect");
            Emulator.call("main.GameCanvas", "closeDialog");
            Emulator.set("unnamed.MapScreen", "exitPending", 0);
        }
    }

    /** -78 of type 26 (gifts) whose items all fall in the first column: the list opens with it and Khác. */
    @Test
    public void giftListWithNothingInTheLastColumnOpens() throws Exception {
        Object extras = Emulator.get("unnamed.CityScreen", "giftItems");
        Object screen = Emulator.get("main.GameCanvas", "currentScreen");
        // Message -40 first defines one item named Shirt, which the -78 list below names.
        Wire.dispatch(-40, (short) 1, (short) 0, (short) -1, "Shirt", (byte) 20, (byte) 1, 300, 0, (short) 0,
                (byte) 0, (byte) 1, (short) 0, (byte) 0, (byte) 0);
        try {
            // An empty giftItems keeps extras from earlier tests out of the list.
            Emulator.set("unnamed.CityScreen", "giftItems", new Vector<Object>());
            bobArrives();
            Emulator.set("unnamed.CityScreen", "selectedPlayer", bob());
            // -78 of type 26 lists the one item Shirt; the list screen must open with two item
            // lists.
            Wire.dispatch(-78, (byte) 0, -1, (byte) 26, "Gift", (short) 1, (short) 0, "Shirt");
            Object list = Emulator.call("unnamed.ItemListScreen", "getInstance");
            assertSame(list, Emulator.get("main.GameCanvas", "currentScreen"));
            assertEquals(2, ((Vector<?>[]) Emulator.get(list, "itemLists")).length);
        } finally {
            Emulator.set("unnamed.CityScreen", "selectedPlayer", null);
            Emulator.set("unnamed.CityScreen", "giftItems", extras);
            Emulator.call(screen, "show");
        }
    }

    /** One of the couple gone at the wedding's step four: the wedding ends as at the other steps. */
    @Test
    public void weddingWhoseCoupleLeftAtStepFourEnds() throws Exception {
        Object city = Emulator.call("unnamed.CityScreen", "getInstance");
        // Neither id is in the scene, because restore removed BOB and this test does not bring it
        // back. Animating at step 4 therefore finds the couple gone and must clear weddingActive.
        Emulator.set("unnamed.CityScreen", "firstPlayerId", BOB);
        Emulator.set("unnamed.CityScreen", "secondPlayerId", BOB + 1);
        Emulator.set(city, "weddingStep", (byte) 4);
        Emulator.set("unnamed.CityScreen", "weddingActive", true);
        try {
            Emulator.call(city, "animate");
            assertFalse((Boolean) Emulator.get("unnamed.CityScreen", "weddingActive"));
        } finally {
            // Resets both the flag and the step in case animate threw before ending the wedding.
            Emulator.set("unnamed.CityScreen", "weddingActive", false);
            Emulator.set(city, "weddingStep", (byte) 0);
        }
    }

    /** Message 50 at place 9 with a linked object after the player: the player gets its short. */
    @Test
    public void mapAtPlaceNineWithALinkedObjectGivesThePlayerItsIcon() throws Exception {
        Object place = Emulator.get("main.GameMidlet", "currentPlace");
        Object screen = Emulator.get("main.GameCanvas", "currentScreen");
        // Place 9 is set only for this test and restored in finally, with the screen that was
        // showing.
        Emulator.set("main.GameMidlet", "currentPlace", 9);
        try {
            // After the header, byte 1 counts one player block like bobArrives' but ending in 1,
            // so one linked object follows. That object's last short, 7, must become the player's
            // bottomIconId.
            Wire.dispatch(50, (byte) 0, (byte) 0, (short) 100, (short) 100,
                    (byte) 1, BOB, "bob", (byte) 0, (short) 100, (short) 120, (byte) -1, (byte) 1, (byte) 0, (short) -1,
                    (byte) 1, (byte) 0, (short) 0, 0, (short) 50, (short) 50, (byte) 0, (short) 0, (short) 7);
            assertEquals((short) 7, Emulator.get(bob(), "bottomIconId"));
        } finally {
            Emulator.set("main.GameMidlet", "currentPlace", place);
            Emulator.call(screen, "show");
        }
    }

    @Test
    public void aDragKeepsOnlyItsOwnPoints() throws Exception {
        // Two identical drags, each a press, two moves and a release. dragPoints must end with 2
        // entries, so the first drag's points are not kept into the second.
        Object canvas = Emulator.get("main.GameCanvas", "instance");
        for (int drag = 0; drag < 2; drag++) {
            Emulator.call(canvas, "pointerPressed", 200, 40);
            Emulator.call(canvas, "pointerDragged", 205, 40);
            Emulator.call(canvas, "pointerDragged", 210, 40);
            Emulator.call(canvas, "pointerReleased", 210, 40);
        }
        // Two entries for two pointerDragged calls per drag, so each drag's list apparently holds
        // its moves only, not its press or release.
        assertEquals(2, ((Vector<?>) Emulator.get("main.GameCanvas", "dragPoints")).size());
    }
}
