/*
 * Checks how ServerMessageHandler fills GameData's item table from messages and how getItem looks
 * items up. register() saves the dispatcher's handler and installs ServerMessageHandler, and
 * restore() puts the saved one back. The shared sendItems() sends a two-item -40 table that every
 * test except the version test relies on. The tests cover field decoding, single requests for
 * unknown ids, version caching and Unit.replaceItem.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Item tables (ServerMessageHandler into GameData) and their lookups. */
public class ItemsTest {
    private Object handler;

    @Before
    public void register() throws Exception {
        Emulator.start();
        handler = Emulator.get(Wire.dispatcher(), "handler");
        Emulator.call("unnamed.ServerMessageHandler", "register");
    }

    @After
    public void restore() throws Exception {
        Emulator.set(Wire.dispatcher(), "handler", handler);
    }

    /** -40: a hat (not worn, -2) and a coat (worn, own frames, -1). */
    static void sendItems() throws Exception {
        // The count is 2, then two records: the hat (id 0, marked -2) ends with its short, while
        // the coat (id 1, marked -1) carries extra trailing fields, which give partIds {7} and
        // partOffsetsY {-3}.
        Wire.dispatch(-40, (short) 2,
                (short) 0, (short) -2, "Hat", (byte) 3, (byte) 1, 100, 0, (short) 4,
                (short) 1, (short) -1, "Coat", (byte) 30, (byte) 1, 200, 5, (short) 6,
                (byte) 0, (byte) 1, (short) 7, (byte) 2, (byte) -3);
    }

    @Test
    public void itemTableIsFilledAndLookedUp() throws Exception {
        sendItems();
        Object hat = Emulator.call("unnamed.GameData", "getItem", (short) 0);
        Object coat = Emulator.call("unnamed.GameData", "getItem", (short) 1);
        assertEquals("Hat", Emulator.get(hat, "name"));
        assertEquals("unnamed.IconDef", hat.getClass().getName());
        assertEquals("Coat", Emulator.get(coat, "name"));
        assertEquals(5, ((int[]) Emulator.get(coat, "prices"))[1]);
        assertArrayEquals(new int[] {7}, (int[]) Emulator.get(coat, "partIds"));
        assertArrayEquals(new int[] {-3}, (int[]) Emulator.get(coat, "partOffsetsY"));
    }

    @Test
    public void missingItemIsAskedForOnceAndFoundInTheAnswer() throws Exception {
        try (Wire wire = new Wire()) {
            sendItems();
            Emulator.call("unnamed.GameData", "getItem", (short) 900);
            Emulator.call("unnamed.GameData", "getItem", (short) 900);
            Emulator.call("unnamed.GameData", "getItem", (short) 901);
            assertEquals(900, wire.next(-97).readShort());
            assertEquals(901, wire.next(-97).readShort());
            // The -97 answer adds item 900, so the next lookup finds "Ring".
            Wire.dispatch(-97, (short) 900, (short) -2, "Ring", (byte) 5, (byte) 1, 9, 0, (short) 1);
            assertEquals("Ring", Emulator.get(Emulator.call("unnamed.GameData", "getItem", (short) 900), "name"));
        }
    }

    @Test
    public void tableKeptUnderTheAnnouncedVersionIsNotAskedAgain() throws Exception {
        // Five table versions of 4321; the first announcement asks for the item table (-40) and
        // then for -15.
        Object[] announce = {(byte) 0, (short) 4321, (short) 4321, (short) 4321, (short) 4321, (short) 4321, (byte) 0, 0};
        try (Wire wire = new Wire()) {
            Wire.dispatch(-11, announce);
            wire.next(-40);
            wire.next(-15);
            sendItems();
            Wire.dispatch(-11, announce);
            // Reads opcodes up to the next -15; a -40 among them would mean the table was asked
            // for again despite the same versions.
            for (int op = wire.read(); op != -15; op = wire.read()) {
                assertNotEquals(-40, op);
            }
        }
    }

    /** Wedding clothes (Unit.replaceItem) take the place of the last worn item of their kind. */
    @Test
    public void replacedItemAtTheEndOfTheListLeavesOneOfItsKind() throws Exception {
        // A unit wears the hat (id 0) and the coat (id 1); replaceItem(1, 30) names the coat's
        // kind, 30.
        sendItems();
        Object unit = Emulator.make("unnamed.Unit");
        Emulator.call(unit, "addItem", Emulator.make("unnamed.InventoryItem", (short) 0));
        Emulator.call(unit, "addItem", Emulator.make("unnamed.InventoryItem", (short) 1));
        Emulator.call(unit, "replaceItem", 1, 30);
        assertEquals(2, ((Vector<?>) Emulator.get(unit, "items")).size());
    }
}
