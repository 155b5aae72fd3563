/*
 * Drives the shop and bag screens through the game's real message handling. Each test feeds server
 * messages in with Wire.dispatch and, where the game answers, reads what it sent over a Wire
 * socket. setUp installs a four-item table and gives the player an empty worn list. restore puts
 * back the screen, worn list, bag, money and dispatcher handler that setUp saved, so the tests can
 * run in any order. The row positions used with tab(i) follow the order of the ids in the -49 and
 * -47 messages.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The shop from the city menu, a purchase, the bag, wearing and using an item. */
public class ShopTest {
    /**
     * Item ids as they appear in the -40 table; the shop, bag and wear messages all refer to items
     * by these ids.
     */
    private static final short SHIRT = 0;
    private static final short BREAD = 1;
    private static final short HAIR = 2;
    private static final short FACE = 3;

    /**
     * State saved in setUp before any test changes it, and written back in restore.
     */
    private Object handler;
    private Object screen;
    private Object items;
    private Object bag;
    private int money;

    @Before
    public void setUp() throws Exception {
        // register runs after the worn list is emptied and before the -40 table is dispatched, so
        // the table is handled with the handler the tests rely on.
        Emulator.start();
        handler = Emulator.get(Wire.dispatcher(), "handler");
        screen = Emulator.get("main.GameCanvas", "currentScreen");
        items = Emulator.get(me(), "items");
        bag = Emulator.get("main.GameMidlet", "bagItems");
        money = stats()[0];
        // A new empty vector rather than clearing the saved one, so the player's own items are
        // still intact for restore.
        Emulator.set(me(), "items", new Vector<Object>());
        Emulator.call("unnamed.ServerMessageHandler", "register");
        // The short 4 is the entry count. The three entries whose second field is -1 have thirteen
        // fields each, while Bread's entry (second field -2) stops after eight. Adding or dropping
        // a field therefore shifts every later entry.
        Wire.dispatch(-40, (short) 4,
                SHIRT, (short) -1, "Shirt", (byte) 20, (byte) 1, 300, 0, (short) 0, (byte) 0, (byte) 1, (short) 0, (byte) 0, (byte) 0,
                BREAD, (short) -2, "Bread", (byte) 80, (byte) 1, 50, 0, (short) 0,
                HAIR, (short) -1, "Hair", (byte) 50, (byte) 9, 0, 0, (short) 0, (byte) 0, (byte) 1, (short) 0, (byte) 0, (byte) 0,
                FACE, (short) -1, "Face", (byte) 40, (byte) 9, 0, 0, (short) 0, (byte) 0, (byte) 1, (short) 0, (byte) 0, (byte) 0);
    }

    @After
    public void restore() throws Exception {
        // Closes any dialog a test left open before the saved screen is shown again.
        Emulator.call("main.GameCanvas", "closeDialog");
        Emulator.call(screen, "show");
        Emulator.set(me(), "items", items);
        Emulator.set("main.GameMidlet", "bagItems", bag);
        // Writes into the array returned by stats(), the same way the refused-purchase test sets
        // the money.
        stats()[0] = money;
        Emulator.set(Wire.dispatcher(), "handler", handler);
    }

    private static Object me() throws Exception {
        return Emulator.get("main.GameMidlet", "player");
    }

    private static int[] stats() throws Exception {
        return (int[]) Emulator.get(me(), "stats");
    }

    private static Object list() throws Exception {
        return Emulator.call("unnamed.ItemListScreen", "getInstance");
    }

    /**
     * Rows of tab i of the single list screen; tab 0 holds the shop or bag rows, and tab 1 holds
     * the worn items when the bag is open.
     */
    private static Vector<?> tab(int i) throws Exception {
        return ((Vector<?>[]) Emulator.get(list(), "itemLists"))[i];
    }

    private static Vector<?> worn() throws Exception {
        return (Vector<?>) Emulator.get(me(), "items");
    }

    /** The menu entry's index goes out with 103; the list -49 answers opens with one row per item. */
    private static void openShop(Wire wire) throws Exception {
        Emulator.call(Emulator.call("unnamed.CityScreen", "getInstance"), "onMenuCommand", 2, 0);
        // next skips any other messages the connection sends before the 103.
        assertEquals(0, wire.next(103).readInt());
        // Type byte 1, a title, a count of 2 and then the two ids, so tab 0 gets exactly two rows.
        Wire.dispatch(-49, (byte) 1, "Shop", (short) 2, SHIRT, BREAD);
    }

    @Test
    public void cityMenuChoiceOpensTheShopList() throws Exception {
        try (Wire wire = new Wire()) {
            openShop(wire);
            assertSame(list(), Emulator.get("main.GameCanvas", "currentScreen"));
            assertEquals(2, tab(0).size());
        }
    }

    /** A row asks to buy at the item's price; -24 sets the money and puts a worn kind on. */
    @Test
    public void boughtShirtIsPaidAndWorn() throws Exception {
        try (Wire wire = new Wire()) {
            openShop(wire);
            // Activating the shirt row opens a dialog, and its first entry is taken as the yes
            // choice.
            Emulator.call(tab(0).elementAt(0), "activate");
            Object yes = ((Vector<?>) Emulator.get(Emulator.get("main.GameCanvas", "dialog"), "items")).elementAt(0);
            Emulator.call(yes, "activate");
            DataInputStream buy = wire.next(-24);
            // The request carries the item id as a short, followed by a byte 1.
            assertEquals(SHIRT, buy.readShort());
            assertEquals(1, buy.readByte());
            // The 700 comes from the reply; the test checks that the money equals it afterwards,
            // whatever it was before.
            Wire.dispatch(-24, SHIRT, 700, (byte) 1, "Bought");
            assertEquals("Bought", Wire.shown());
            assertEquals(700, stats()[0]);
            // The shirt is a worn kind, so the purchase also puts it on as the first entry of the
            // emptied worn list.
            assertEquals(SHIRT, Emulator.get(worn().elementAt(0), "itemId"));
        }
    }

    @Test
    public void refusedPurchaseShowsItsMessageAndChangesNothing() throws Exception {
        // No socket is needed because only an incoming message is tested; the money is fixed at
        // 100 so that an unchanged value can be checked.
        stats()[0] = 100;
        // An id of -1 marks the refusal; this reply carries only the id and the text, without the
        // money and byte of a successful one.
        Wire.dispatch(-24, (short) -1, "Not enough money");
        assertEquals("Not enough money", Wire.shown());
        assertEquals(100, stats()[0]);
        assertEquals(0, worn().size());
    }

    /** -47 opens the bag (tab 0) and the worn items (tab 1), also for a player wearing nothing. */
    private static void openBag() throws Exception {
        // A count of 2, then an id, a byte and a name for each row. The worn tab is filled from
        // the player's items, which setUp emptied.
        Wire.dispatch(-47, (short) 2, SHIRT, (byte) 1, "Shirt", BREAD, (byte) 3, "Bread");
        assertSame(list(), Emulator.get("main.GameCanvas", "currentScreen"));
    }

    @Test
    public void bagOfAPlayerWearingNothingOpens() throws Exception {
        openBag();
        assertEquals(2, tab(0).size());
        assertEquals(0, tab(1).size());
    }

    /** A bag row sends its item with 1 (wear or use); -48 puts the worn one on and closes the list. */
    @Test
    public void shirtFromTheBagIsWornAndBreadIsUsed() throws Exception {
        try (Wire wire = new Wire()) {
            openBag();
            // Bread is row 1 and is activated first. The use and the wear request both go out as
            // 116 with the id and a short 1, so the message alone does not tell them apart.
            Emulator.call(tab(0).elementAt(1), "activate");
            DataInputStream use = wire.next(116);
            assertEquals(BREAD, use.readShort());
            assertEquals(1, use.readShort());
            Emulator.call(tab(0).elementAt(0), "activate");
            DataInputStream wear = wire.next(116);
            assertEquals(SHIRT, wear.readShort());
            assertEquals(1, wear.readShort());
            // -48 carries the player's id and the item put on; once it is handled, the list screen
            // is no longer current.
            Wire.dispatch(-48, Emulator.get(me(), "id"), SHIRT);
            assertEquals(SHIRT, Emulator.get(worn().elementAt(0), "itemId"));
            assertNotSame(list(), Emulator.get("main.GameCanvas", "currentScreen"));
        }
    }

    /** The worn tab takes an item off with -1, but not the hair (GameData.isFixedPart). */
    @Test
    public void wornShirtIsTakenOffButNotTheHair() throws Exception {
        try (Wire wire = new Wire()) {
            // Hair is added before the shirt, so on the worn tab the hair is row 0 and the shirt
            // is row 1.
            Emulator.call(me(), "addItem", Emulator.make("unnamed.InventoryItem", HAIR));
            Emulator.call(me(), "addItem", Emulator.make("unnamed.InventoryItem", SHIRT));
            openBag();
            assertEquals(2, tab(1).size());
            // The hair row is activated first. Had it sent a 116, next(116) would return that
            // message and the shirt check below would fail, so this proves the hair row sends
            // nothing.
            Emulator.call(tab(1).elementAt(0), "activate");
            Emulator.call(tab(1).elementAt(1), "activate");
            DataInputStream off = wire.next(116);
            assertEquals(SHIRT, off.readShort());
            // -1 in place of 1 marks taking the item off.
            assertEquals(-1, off.readShort());
        }
    }

    /** The worn tab leaves the face out; its left key takes off the item of the row shown selected. */
    @Test
    public void wornTabsLeftKeyTakesOffTheSelectedRowsItem() throws Exception {
        try (Wire wire = new Wire()) {
            Emulator.call(me(), "addItem", Emulator.make("unnamed.InventoryItem", FACE));
            Emulator.call(me(), "addItem", Emulator.make("unnamed.InventoryItem", SHIRT));
            openBag();
            // Two items are worn but only one row is shown: the face is left out, so the shirt is
            // row 0.
            assertEquals(1, tab(1).size());
            // The tab and the selection are static fields set directly rather than by key presses.
            // The focus entry of tab 1 then acts as the left key.
            Emulator.set("unnamed.ItemListScreen", "currentTab", 1);
            Emulator.set("unnamed.ItemListScreen", "selectedIndex", 0);
            Emulator.call(((Object[]) Emulator.get(list(), "tabFocus"))[1], "activate");
            DataInputStream off = wire.next(116);
            assertEquals(SHIRT, off.readShort());
            assertEquals(-1, off.readShort());
        }
    }

    /** The city menu's item shop (onMenuCommand 3) opens over an item table with an empty slot (no item 1). */
    @Test
    public void itemShopOpensOverATableWithAGap() throws Exception {
        // Only two entries, ids 0 and 2, so slot 1 of the table has no item, and the shop must
        // open over that gap.
        Wire.dispatch(-40, (short) 2,
                SHIRT, (short) -1, "Shirt", (byte) 20, (byte) 1, 300, 0, (short) 0, (byte) 0, (byte) 1, (short) 0, (byte) 0, (byte) 0,
                HAIR, (short) -1, "Hair", (byte) 50, (byte) 9, 0, 0, (short) 0, (byte) 0, (byte) 1, (short) 0, (byte) 0, (byte) 0);
        Emulator.call(Emulator.call("unnamed.CityScreen", "getInstance"), "onMenuCommand", 3, 0);
        // The list becoming current is the only check; reaching it means the gap was passed
        // without an exception.
        assertSame(list(), Emulator.get("main.GameCanvas", "currentScreen"));
    }
}
