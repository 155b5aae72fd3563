/*
 * Tests the lucky wheel screen from three entry points: a wheel item's row in the list, the tools
 * wheel action that first fetches the bag and then asks for a value, and the NHB seed action that
 * uses the bag's item. A fourth test runs a one-reward spin to its end. setUp installs a one-item
 * table holding NHB and empties the worn list and the list parent. restore resets the wheel's spin
 * fields, its soft key and the delay, along with the saved screen, parent, items, bag and handler,
 * because the wheel is one shared instance that later tests reuse.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The lucky wheel: from a wheel item's row, from the tools menu's Vòng quay (through the bag
 * list its prompt goes back from), and the tools menu's Dùng NHB, which uses the bag's item.
 */
public class WheelTest {
    /**
     * Item id used by every test; 2135 needs a short, being outside a byte's range of -128 to 127.
     */
    private static final short NHB = 2135;
    /**
     * Key code pressed and released as fire to pull the wheel.
     */
    private static final int FIRE = -5;

    private Object screen;
    private Object parent;
    private Object items;
    private Object bag;
    private Object handler;

    @Before
    public void setUp() throws Exception {
        Emulator.start();
        screen = Emulator.get("main.GameCanvas", "currentScreen");
        parent = Emulator.get("unnamed.ItemListScreen", "parent");
        items = Emulator.get(me(), "items");
        bag = Emulator.get("main.GameMidlet", "bagItems");
        handler = Emulator.get(Wire.dispatcher(), "handler");
        // Each test starts with no list parent; the saved one is put back in restore.
        Emulator.set("unnamed.ItemListScreen", "parent", null);
        Emulator.set(me(), "items", new Vector<Object>());
        Emulator.call("unnamed.ServerMessageHandler", "register");
        // -15 with a count of 1 and one eight-field entry for NHB, the same short layout as
        // Bread's -2 entry in the shop table.
        Wire.dispatch(-15, (short) 1, NHB, (short) -2, "NHB", (byte) 100, (byte) 100, 100, 0, (short) 0);
    }

    @After
    public void restore() throws Exception {
        // 270 is the delay restore puts back; the tools-wheel test expects 120 after its prompt.
        Emulator.set("unnamed.DelayedAction", "nextDelay", 270);
        Object wheel = wheel();
        Emulator.set(wheel, "spinSpeed", 0);
        Emulator.set(wheel, "resultPending", false);
        Emulator.set(wheel, "revealing", false);
        // The centre soft key goes back to the idle state, so the next test starts the wheel from
        // rest.
        Emulator.set(wheel, "centerSoftKey", Emulator.get(wheel, "idleState"));
        Emulator.call("main.GameCanvas", "closeDialog");
        Emulator.call(screen, "show");
        Emulator.set("unnamed.ItemListScreen", "parent", parent);
        Emulator.set(me(), "items", items);
        Emulator.set("main.GameMidlet", "bagItems", bag);
        Emulator.set(Wire.dispatcher(), "handler", handler);
    }

    private static Object me() throws Exception {
        return Emulator.get("main.GameMidlet", "player");
    }

    private static Object wheel() throws Exception {
        return Emulator.call("unnamed.LuckyWheelScreen", "getInstance");
    }

    private static Object current() throws Exception {
        return Emulator.get("main.GameCanvas", "currentScreen");
    }

    /** A wheel item's row (list type 100), "Quay bình thường", a pull: -64 carries the item's id whole. */
    @Test
    public void wheelItemRowSpinsWithTheItemsId() throws Exception {
        try (Wire wire = new Wire()) {
            // List type 100 makes the row a wheel item's row.
            Wire.dispatch(-49, (byte) 100, "Wheel", (short) 1, NHB);
            Object list = Emulator.call("unnamed.ItemListScreen", "getInstance");
            Emulator.call(((Vector<?>[]) Emulator.get(list, "itemLists"))[0].elementAt(0), "activate");
            // Entry 1 of the popup is the normal spin.
            Object normal = ((Vector<?>) Emulator.get(Emulator.call("unnamed.MenuPopup", "getInstance"), "items")).elementAt(1);
            Emulator.call(normal, "activate");
            assertSame(wheel(), current());
            Emulator.call(wheel(), "onCommand", 0, -1);
            // Waits up to 10000 ms for the screen transition to reach state -1 before any key is
            // sent.
            Emulator.waitFor(() -> (Integer) Emulator.get("main.GameCanvas", "transitionState") == -1, 10000);
            // The pull is a press of fire, a 500 ms hold and a release.
            Emulator.display().keyPressed(FIRE);
            Thread.sleep(500);
            Emulator.display().keyReleased(FIRE);
            DataInputStream spin = wire.next(-64);
            // The id is read as a whole short, so 2135 arrives unchanged.
            assertEquals(NHB, spin.readShort());
        }
    }

    /** Tiện ích > Vòng quay 1: the bag opens, the prompt's value sets the pull limit and starts wheel 4. */
    @Test
    public void toolsWheelGoesBackFromTheBagAndShowsThreeRewards() throws Exception {
        try (Wire wire = new Wire()) {
            Emulator.call(Emulator.make("unnamed.WheelAction", 4), "execute");
            int me = (Integer) Emulator.get(me(), "id");
            // WheelAction first asks for the bag with a -47 carrying the player's id.
            assertEquals(me, wire.next(-47).readInt());
            // An empty bag, with a count of 0, is enough for the action to go on to its prompt.
            Wire.dispatch(-47, (short) 0);
            Object panel = Emulator.get("main.GameCanvas", "panel");
            // 30 is the value typed into the prompt; once it is accepted, the DelayedAction delay
            // is 120 instead of 270.
            Emulator.call(Emulator.get(panel, "textBox"), "setText", "30");
            Emulator.call(Emulator.get(panel, "leftSoftKey"), "activate");
            assertSame(wheel(), current());
            assertEquals(120, Emulator.get("unnamed.DelayedAction", "nextDelay"));
            assertEquals((short) 4, Emulator.get(wheel(), "wheelType"));
            // The spin reply carries the player's id, wheel type 4, a count of 3 and three
            // byte-int pairs, which become the three rewards.
            Wire.dispatch(-64, me, (short) 4, (byte) 3, (byte) 2, 100, (byte) 3, 5, (byte) 4, 1);
            // While the rewards are pending, the centre soft key is in the spin state.
            assertSame(Emulator.get(wheel(), "spinState"), Emulator.get(wheel(), "centerSoftKey"));
            assertEquals(3, ((Vector<?>) Emulator.get(wheel(), "rewards")).size());
        }
    }

    /** Dùng NHB asks for the bag, and once it is read uses the bag's NHB (104). */
    @Test
    public void useNhbUsesTheBagsItemOnceTheBagArrives() throws Exception {
        try (Wire wire = new Wire()) {
            // Clearing bagItems makes SeedAction request the bag before it can use an item.
            Emulator.set("main.GameMidlet", "bagItems", null);
            Emulator.call(Emulator.make("unnamed.SeedAction", 1), "execute");
            // Only the request's arrival is checked here.
            wire.next(-47);
            Wire.dispatch(-47, (short) 1, NHB, (byte) 2, "NHB");
            // The use goes out as 104 with the id and a short 1, and only after the -47 reply is
            // read.
            DataInputStream use = wire.next(104);
            assertEquals(NHB, use.readShort());
            assertEquals(1, use.readShort());
        }
    }

    /** A spin with a single reward reveals it and ends in the done state. */
    @Test
    public void spinWithOneRewardEnds() throws Exception {
        // Started directly with the saved screen and type 4, skipping the menus.
        Emulator.call(wheel(), "start", screen, (short) 4);
        // The selected angle is fixed at 90 before the reply arrives.
        Emulator.set(wheel(), "selectedAngle", 90);
        // One reward: a count of 1, then a byte 3 and an int 5.
        Wire.dispatch(-64, Emulator.get(me(), "id"), (short) 4, (byte) 1, (byte) 3, 5);
        // Polled for up to 20000 ms because the reveal takes time before the done state is
        // reached.
        assertTrue(Emulator.waitFor(() -> Emulator.get(wheel(), "doneState") == Emulator.get(wheel(), "centerSoftKey"), 20000));
        // Called after the done state is reached; restore resets the spin fields in any case.
        Emulator.call(wheel(), "onCommand", 2, 0);
    }
}
