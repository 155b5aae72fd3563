package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The cells of the city's hub (HubScreen): the four friend lists (CityScreen.showFriendGroups, OpenFriendListAction),
 * the hero list (showHeroes), the own card (showCharacterCard), the password form (showChangePassword) and the home
 * (HomeScreen on map 21); the selected player's name key opens that player's card (requestSelectedInfo,
 * showPlayerInfo).
 */
public class HubTest {
    /**
     * Names of the Scene statics saved before each test; board keeps their values at the same
     * index, so the two arrays must stay in step.
     */
    private static final String[] STATICS = {"mapId", "tiles", "columns", "rows", "cells", "tileSheet"};

    private Object screen;
    private Object handler;
    private Object heroes;
    private Object decor;
    private Object[] board = new Object[STATICS.length];
    private int money;
    private Object stance;
    /**
     * Copies rather than references: tests add units to the live scene vectors, and a reference
     * would change along with them.
     */
    private Vector<Object> entities;
    private Vector<Object> objects;

    @Before
    public void save() throws Exception {
        // The game must be running before any static can be read.
        Emulator.start();
        screen = Emulator.get("main.GameCanvas", "currentScreen");
        handler = Emulator.get(Wire.dispatcher(), "handler");
        heroes = Emulator.get("unnamed.GameData", "heroList");
        decor = Emulator.get("unnamed.GameData", "decorTypes");
        for (int i = 0; i < STATICS.length; i++) {
            board[i] = Emulator.get("unnamed.Scene", STATICS[i]);
        }
        // Index 0 of the player's stats is the money that the hero and race messages change.
        money = stats()[0];
        stance = Emulator.get(Emulator.get("main.GameMidlet", "player"), "stance");
        entities = new Vector<Object>((Vector<?>) Emulator.get("unnamed.Scene", "entities"));
        objects = new Vector<Object>((Vector<?>) Emulator.get("unnamed.Scene", "objects"));
    }

    @After
    public void restore() throws Exception {
        Emulator.set(Wire.dispatcher(), "handler", handler);
        Emulator.set("unnamed.GameData", "heroList", heroes);
        Emulator.set("unnamed.GameData", "decorTypes", decor);
        for (int i = 0; i < STATICS.length; i++) {
            Emulator.set("unnamed.Scene", STATICS[i], board[i]);
        }
        // Writes into the live stats array instead of swapping it, so anything holding that array
        // sees the restored money.
        stats()[0] = money;
        Emulator.set(Emulator.get("main.GameMidlet", "player"), "stance", stance);
        // The live vectors are refilled in place rather than replaced, because other game objects
        // may hold them.
        restore("entities", entities);
        restore("objects", objects);
        // Clears what the city, home and friend-list tests leave behind: the selected player,
        // pending flags, the home instance, the stored tile map (so the home test asks for its
        // sheet again), the transition state and the cached friend lists.
        Emulator.set("unnamed.CityScreen", "selectedPlayer", null);
        Emulator.set("unnamed.CityScreen", "awaitingResult", false);
        Emulator.set("unnamed.CityScreen", "homeOwnerId", -1);
        Emulator.set("unnamed.HomeScreen", "instance", null);
        Emulator.call("unnamed.GameData", "deleteStore", "avatarTileMap");
        Emulator.set("main.GameCanvas", "transitionState", -1);
        Emulator.call("unnamed.FriendListScreen", "clearCache");
        Emulator.set("unnamed.FriendListScreen", "friends", new Vector<Object>());
        Emulator.set("unnamed.FriendListScreen", "pendingMode", (byte) 0);
        // screen is null when nothing was current at setup; otherwise it is shown again so the
        // next test starts on it.
        if (screen != null) {
            Emulator.call(screen, "show");
        }
    }

    @SuppressWarnings("unchecked")
    private static void restore(String name, Vector<Object> saved) throws Exception {
        Vector<Object> now = (Vector<Object>) Emulator.get("unnamed.Scene", name);
        now.removeAllElements();
        for (Object o : saved) {
            now.addElement(o);
        }
    }

    /**
     * Returns the player's live array, so a write through it changes the player's money.
     */
    private static int[] stats() throws Exception {
        return (int[]) Emulator.get(Emulator.get("main.GameMidlet", "player"), "stats");
    }

    private static int self() throws Exception {
        return (Integer) Emulator.get(Emulator.get("main.GameMidlet", "player"), "id");
    }

    /** Opens the hub as the city's key does and chooses the cell with this label. */
    private static void choose(String label) throws Exception {
        // showRoot comes first so that items holds the root cells; the first cell whose label
        // equals the argument is activated, and an AssertionError is raised when none matches.
        Object hub = Emulator.call("unnamed.HubScreen", "getInstance");
        Emulator.call(hub, "showRoot");
        for (Object cell : (Vector<?>) Emulator.get(hub, "items")) {
            if (label.equals(Emulator.get(cell, "label"))) {
                Emulator.call(cell, "activate");
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    private static Object current() throws Exception {
        return Emulator.get("main.GameCanvas", "currentScreen");
    }

    @Test
    public void eachFriendCellAsksForItsOwnList() throws Exception {
        try (Wire wire = new Wire()) {
            choose("Bạn bè");
            Vector<?> cells = (Vector<?>) Emulator.get(Emulator.call("unnamed.HubScreen", "getInstance"), "items");
            assertEquals(4, cells.size());
            Emulator.call(cells.elementAt(2), "activate");
            // Request 121 carries the byte 8 and then the list index, 2 here.
            DataInputStream request = wire.next(121);
            assertEquals(8, request.readByte());
            assertEquals(2, request.readByte());
            // A guild list with one entry, player 77 named bob; its arrival makes FriendListScreen
            // current and fills its friends vector.
            Wire.dispatch(-81, "guild", "Bang hội", 2, (byte) 1, (byte) 0, (short) 1,
                    (byte) 0, 77, (short) -1, "bob", "Khu 0", (byte) 0);
            assertSame(Emulator.call("unnamed.FriendListScreen", "getInstance"), current());
            Vector<?> friends = (Vector<?>) Emulator.get("unnamed.FriendListScreen", "friends");
            assertEquals(1, friends.size());
            assertEquals("bob", Emulator.get(friends.elementAt(0), "name"));
        }
    }

    /** The hero table: heroes 1, 2, ... of these categories. */
    private static void heroes(int... categories) throws Exception {
        Vector<Object> table = new Vector<Object>();
        for (int i = 0; i < categories.length; i++) {
            Object hero = Emulator.make("unnamed.ItemStack");
            Emulator.set(hero, "id", (short) (i + 1));
            Emulator.set(hero, "name", "Hero " + (i + 1));
            Emulator.set(hero, "category", categories[i]);
            table.addElement(hero);
        }
        Emulator.set("unnamed.GameData", "heroList", table);
    }

    @Test
    public void choosingAHeroAsksForItAndTakesTheMoney() throws Exception {
        heroes(1, 2);
        try (Wire wire = new Wire()) {
            choose("Anh hùng");
            Object list = Emulator.call("unnamed.ItemListScreen", "getInstance");
            assertSame(list, current());
            Vector<?> rows = ((Vector<?>[]) Emulator.get(list, "itemLists"))[0];
            assertEquals(1, rows.size());
            Emulator.call(rows.elementAt(0), "activate");
            Vector<?> choices = (Vector<?>) Emulator.get(Emulator.get("main.GameCanvas", "dialog"), "items");
            // The dialog's first choice sends 118 carrying the hero id, 1.
            Emulator.call(choices.elementAt(0), "activate");
            assertEquals(1, wire.next(118).readShort());
            // The -38 reply for hero 1 sets the money to 700 outright: the check does not depend
            // on the money saved before.
            Wire.dispatch(-38, (short) 1, 700);
            assertEquals(700, stats()[0]);
        }
    }

    @Test
    public void theHeroListWritesTheSelectedHerosDetails() throws Exception {
        heroes(1, 1);
        choose("Anh hùng");
        Emulator.call(Emulator.call("unnamed.ItemListScreen", "getInstance"), "setSelected", 1, true);
        // The details arrive in the messages vector, which is polled for up to 5000 ms and copied
        // on each poll so the check reads a snapshot.
        assertTrue(Emulator.waitFor(() -> {
            Vector<?> lines = new Vector<Object>((Vector<?>) Emulator.get("unnamed.ItemListScreen", "messages"));
            return !lines.isEmpty() && "Hero 2".equals(Emulator.get(lines.elementAt(0), "text"));
        }, 5000));
    }

    @Test
    public void thePasswordCellsFormRefusesAMismatchThenSendsTheOldAndTheNew() throws Exception {
        try (Wire wire = new Wire()) {
            choose("Đổi mật khẩu");
            Object form = Emulator.get("main.GameCanvas", "modal");
            Object[] fields = (Object[]) Emulator.get(form, "fields");
            String[] typed = {"old", "new", "neu"};
            for (int i = 0; i < typed.length; i++) {
                Emulator.call(fields[i], "setText", typed[i]);
            }
            Emulator.call(Emulator.get(form, "centerSoftKey"), "activate");
            assertEquals("Mật khẩu nhập lại không khớp!", Wire.shown());
            Emulator.call(fields[2], "setText", "new");
            Emulator.call(Emulator.get(form, "centerSoftKey"), "activate");
            // After the repeat matches, 120 carries the old password and then the new one as UTF
            // strings.
            DataInputStream request = wire.next(120);
            assertEquals("old", request.readUTF());
            assertEquals("new", request.readUTF());
        } finally {
            // The form is the canvas's modal, which would otherwise stay over later tests.
            Emulator.set("main.GameCanvas", "modal", null);
        }
    }

    @Test
    public void theSelectedPlayersNameKeyShowsItsCardWhenItsInfoArrives() throws Exception {
        Object bob = Emulator.make("unnamed.Unit");
        Emulator.set(bob, "id", 77);
        Emulator.call(bob, "setName", "bob");
        Emulator.set(bob, "items", new Vector<Object>());
        Emulator.call("unnamed.Scene", "addUnit", bob);
        Emulator.set("unnamed.CityScreen", "selectedPlayer", bob);
        try (Wire wire = new Wire()) {
            Emulator.call(Emulator.call("unnamed.CityScreen", "getInstance"), "show");
            Emulator.call(Emulator.get("unnamed.Scene", "selectionKey"), "activate");
            // The key asks for the player's info with -22 carrying the unit id.
            assertEquals(77, wire.next(-22).readInt());
            // The -22 answer for player 77 opens the player card as an ItemListScreen with three
            // lists.
            Wire.dispatch(-22, 77, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, -1);
            Object list = Emulator.call("unnamed.ItemListScreen", "getInstance");
            assertSame(list, current());
            assertEquals(3, ((Vector<?>[]) Emulator.get(list, "itemLists")).length);
        } finally {
            // The unit is removed even when an assertion fails; otherwise it would stay in the
            // scene after restore().
            Emulator.call("unnamed.Scene", "removeEntity", bob);
        }
    }

    @Test
    public void homeOpensFromTheHubAfterItsSheetWithItsItems() throws Exception {
        Emulator.call("unnamed.GameData", "deleteStore", "avatarTileMap");
        // One decor type with id 1, kind 1 and a single cell, installed as the whole decor table.
        Object chair = Emulator.make("unnamed.DecorType");
        Emulator.set(chair, "id", 1);
        Emulator.set(chair, "kind", 1);
        Emulator.call(Emulator.get(chair, "cells"), "addElement", Emulator.make("unnamed.Point"));
        Vector<Object> table = new Vector<Object>();
        table.addElement(chair);
        Emulator.set("unnamed.GameData", "decorTypes", table);
        try (Wire wire = new Wire()) {
            choose("Vào nhà");
            DataInputStream join = wire.next(50);
            // Joining the home sends 50 with map 21.
            assertEquals(21, join.readByte());
            // HomeMessageHandler takes over the dispatcher, so that it handles the 112 and 114
            // replies.
            Emulator.call("unnamed.HomeMessageHandler", "register");
            Object[] entered = {(byte) 0, (byte) 0, (short) 9, (byte) 0, (byte) 0};
            // The first entry answer makes the client ask for the tile sheet (-73) instead of
            // entering at once.
            Wire.dispatch(112, entered);
            wire.next(-73);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(24, 96, BufferedImage.TYPE_INT_RGB), "png", png);
            // The sheet arrives as a 24×96 PNG; the client then sends 112 again with the player's
            // own id.
            Wire.dispatch(-73, (short) 2, (short) png.size(), png.toByteArray());
            assertEquals(self(), wire.next(112).readInt());
            Wire.dispatch(112, entered);
            // A 6-column, 5-row plan: the top row (i < 6), the left column (i % 6 == 0), the right
            // column (i % 6 == 5) and the bottom row (i >= 24) are 2, the rest 0. For example, i =
            // 7 is row 1, column 1, so it is 0, while i = 11 is column 5, so it is 2.
            byte[] plan = new byte[6 * 5];
            for (int i = 0; i < plan.length; i++) {
                plan[i] = (byte) (i < 6 || i % 6 == 0 || i % 6 == 5 || i >= 24 ? 2 : 0);
            }
            // Indices 26 and 27 are columns 2 and 3 of the bottom row.
            plan[26] = 3;
            plan[27] = 3;
            // The byte 6 is the row width that matches the plan; the fields after the plan
            // describe the one placed item.
            Wire.dispatch(114, (byte) 0, self(), (byte) 6, (short) plan.length, plan,
                    (byte) 1, (short) 1, (byte) 2, (byte) 3, (byte) 0,
                    (byte) 0, (byte) 1, (byte) 0, (short) 5, 9, (short) 48, (short) 48);
            Object home = Emulator.call("unnamed.HomeScreen", "getInstance");
            assertSame(home, current());
            Object item = ((Vector<?>) Emulator.get(home, "placedItems")).elementAt(0);
            // An x of 48 is two 24-pixel columns.
            assertEquals(2 * 24, Emulator.get(item, "x"));
            // Opening the home starts a transition, so the state must have left 0.
            assertNotEquals(0, Emulator.get("main.GameCanvas", "transitionState"));
        }
    }

    @Test
    public void aHandlerThatThrowsLeavesTheReaderRunning() throws Exception {
        Object place = Emulator.get("main.GameMidlet", "currentPlace");
        Emulator.set("unnamed.HomeScreen", "instance", null);
        try (Wire wire = new Wire()) {
            Emulator.call("unnamed.HomeMessageHandler", "register");
            wire.send(114, Wire.body((byte) 0, 1, (byte) 2, (short) 2, new byte[] {0, 0}, (byte) 0, (byte) 0, (byte) 0));
            wire.send(-1, Wire.body((byte) 7));
            assertTrue(Emulator.waitFor(() -> Integer.valueOf(7).equals(Emulator.get("main.GameMidlet", "currentPlace")), 5000));
        } finally {
            Emulator.set("main.GameMidlet", "currentPlace", place);
        }
    }

    /** -81 of the friend list with no one in it. */
    private static void emptyFriendList() throws Exception {
        // A friend-list answer whose count is 0, so no entries follow.
        Wire.dispatch(-81, "friendlist", "Bạn bè", 0, (byte) 1, (byte) 0, (short) 0, (byte) 0);
    }

    private static void guildWithBob() throws Exception {
        Wire.dispatch(-81, "guild", "Bang hội", 2, (byte) 1, (byte) 0, (short) 1,
                (byte) 0, 77, (short) -1, "bob", "Khu 0", (byte) 0);
    }

    /** The home's furniture asks for the friend list first (pendingMode 2): it goes on to 114, not to the list. */
    @Test
    public void friendListAskedForTheHomeIsNotShown() throws Exception {
        // With the cache cleared, showMatchingFriends has to ask for the list first; that answer
        // then leads to 114 with the byte 1, and no list screen is shown.
        Emulator.call("unnamed.FriendListScreen", "clearCache");
        try (Wire wire = new Wire()) {
            Emulator.call(Emulator.call("unnamed.HomeScreen", "getInstance"), "showMatchingFriends");
            emptyFriendList();
            assertEquals(1, wire.next(114).readByte());
            assertNotSame(Emulator.call("unnamed.FriendListScreen", "getInstance"), current());
        }
    }

    /** After reset(true) over the kept friend list, the next list gets its own select action. */
    @Test
    public void listAfterTheFriendPickerGetsItsSelectAction() throws Exception {
        // The empty list is kept first, and then the city becomes current so that the list is not
        // the shown screen when reset(true) runs.
        Object friends = Emulator.call("unnamed.FriendListScreen", "getInstance");
        emptyFriendList();
        // the farm opens the picker: the list is not the current screen then
        Emulator.set("main.GameCanvas", "currentScreen", Emulator.call("unnamed.CityScreen", "getInstance"));
        Emulator.call(friends, "reset", true);
        guildWithBob();
        // The guild list that follows must install a RequestAction as its dialog action.
        assertEquals("unnamed.RequestAction", Emulator.get(Emulator.get(friends, "dialogAction"), "action").getClass().getName());
    }

    /** A cut-off simple list after the guild's players keeps the mode the players are drawn in. */
    @Test
    public void cutOffListOfAnotherKindKeepsTheShownMode() throws Exception {
        Object friends = Emulator.call("unnamed.FriendListScreen", "getInstance");
        guildWithBob();
        // The family answer has count 1 but no entry fields, so it is cut off; the screen's mode
        // must stay the 6 that the guild's players set.
        Wire.dispatch(-81, "family", "Gia đình", 1, (byte) 0, (byte) 0, (short) 1);
        assertEquals(6, Emulator.get(friends, "mode"));
    }

    /** The remove key on an empty list does nothing. */
    @Test
    public void removeOnAnEmptyListDoesNothing() throws Exception {
        Object friends = Emulator.call("unnamed.FriendListScreen", "getInstance");
        Emulator.set("unnamed.FriendListScreen", "friends", new Vector<Object>());
        // Command 3 on an empty friends vector; the test passes if no exception is thrown.
        Emulator.call(friends, "onCommand", 3, 0);
    }

    /** Up in the top row while placing keeps the cursor there. */
    @Test
    public void upInTheTopRowWhilePlacingStaysInTheRow() throws Exception {
        // A blank 6×5 board with the cursor at column 2 of row 0, in editing mode.
        Object home = Emulator.call("unnamed.HomeScreen", "getInstance");
        Emulator.set("unnamed.Scene", "tiles", new short[30]);
        Emulator.set("unnamed.Scene", "columns", (short) 6);
        Emulator.set("unnamed.Scene", "rows", (short) 5);
        Emulator.set(home, "cursorX", 2);
        Emulator.set(home, "cursorY", 0);
        Emulator.set("unnamed.HomeScreen", "editing", true);
        try {
            ((boolean[]) Emulator.get("main.GameCanvas", "keyPressedFlags"))[2] = true;
            Emulator.call(home, "update");
            assertEquals(0, Emulator.get(home, "cursorY"));
        } finally {
            // editing is static, so it is cleared even when the check fails.
            Emulator.set("unnamed.HomeScreen", "editing", false);
        }
    }

    /** -76 for a spot where no item stands, with an item placed elsewhere: the city's handler is back. */
    @Test
    public void removalOfAnItemNotPlacedLeavesTheOthers() throws Exception {
        // The home's placed items are swapped for one chair of type 5 at (48, 48), and the
        // original vector is put back afterwards.
        Object home = Emulator.call("unnamed.HomeScreen", "getInstance");
        Object before = Emulator.get(home, "placedItems");
        Vector<Object> placed = new Vector<Object>();
        Object chair = Emulator.make("unnamed.DecorItem");
        Emulator.set(chair, "typeId", (short) 5);
        Emulator.set(chair, "x", 48);
        Emulator.set(chair, "y", 48);
        placed.addElement(chair);
        Emulator.set(home, "placedItems", placed);
        try {
            Emulator.call("unnamed.HomeMessageHandler", "register");
            // The removal names type 5 at spot (4, 4), where no item stands; the handler must
            // return to ServerMessageHandler and the chair must stay.
            Wire.dispatch(-76, (short) 5, (byte) 4, (byte) 4);
            assertSame(Emulator.get("unnamed.ServerMessageHandler", "instance"), Emulator.get(Wire.dispatcher(), "handler"));
            assertEquals(1, placed.size());
        } finally {
            Emulator.set(home, "placedItems", before);
        }
    }

    /** A home not entered (112, result 1) with a player, before any friend list: the friend list is asked for. */
    @Test
    public void homeNotEnteredBeforeAnyFriendListAsksForIt() throws Exception {
        // With no cached list, a 112 answer with result 1 and one player (77, bob) makes the
        // client send 121 with the bytes 8 and 0.
        Emulator.call("unnamed.FriendListScreen", "clearCache");
        try (Wire wire = new Wire()) {
            Emulator.call("unnamed.HomeMessageHandler", "register");
            Wire.dispatch(112, (byte) 1, (byte) 0, (short) 9, (byte) 1, 77, "bob", (byte) 0, (short) 48, (short) 48,
                    (byte) 0, (byte) 0, (byte) 0, (short) -1, (byte) 0);
            DataInputStream request = wire.next(121);
            assertEquals(8, request.readByte());
            assertEquals(0, request.readByte());
        }
    }
}
