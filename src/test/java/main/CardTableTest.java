package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The card table's own rules (Class_e60 combinations as CardTableScreen checks a play) and the
 * request it writes through Class_114c.
 */
public class CardTableTest {
    private static final int OTHER = 777;

    @After
    public void endRound() throws Exception {
        Emulator.call("unnamed.CardTableScreen", "endRound");
    }

    private static int me() throws Exception {
        return (Integer) Emulator.get(Emulator.get("main.GameMidlet", "var_887"), "var_5a");
    }

    /** A room of two and a round dealt with this hand, opened by the given seat. */
    private static Object deal(int opener, int... cards) throws Exception {
        Emulator.start();
        Object table = Emulator.call("unnamed.CardTableScreen", "getInstance");
        Vector<Object> players = new Vector<>();
        for (int id : new int[] {me(), OTHER, -1, -1}) {
            Object unit = Emulator.make("unnamed.Unit");
            Emulator.set(unit, "var_5a", id);
            players.add(unit);
        }
        Emulator.call(table, "sub_8e2", (byte) 0, (byte) 0, me(), 0, players);
        Vector<Object> hand = new Vector<>();
        for (int card : cards) {
            hand.add(Emulator.make("unnamed.Class_2475", (byte) card));
        }
        Emulator.call(table, "startRound", opener, (byte) 30, hand);
        return table;
    }

    /** The other player plays a single two; then the cards at these hand places are picked. */
    private static Object afterASingleTwo(Object table, int... picked) throws Exception {
        Emulator.call(table, "playCards", OTHER, new byte[] {48}, me());
        return pick(table, picked);
    }

    private static Object pick(Object table, int... picked) throws Exception {
        for (int i : picked) {
            Emulator.set(table, "queuedCount", i);
            Emulator.call(table, "toggleSelection");
        }
        return table;
    }

    private static String text(Object bubble) throws Exception {
        return String.join("", (String[]) Emulator.get(bubble, "lines")).replace(" ", "");
    }

    /** Sends a pass as a marker: it must be the next table request, so the refused play was not sent. */
    private static void assertRefusedWith(Wire wire, String field) throws Exception {
        Emulator.call(Emulator.call("unnamed.Class_114c", "sub_87"), "sub_271");
        assertEquals(22, wire.next(121).readByte());
        Object bubble = Emulator.get(Emulator.call("unnamed.RoomScreen", "getPlayer", me()), "var_920");
        assertEquals(((String) Emulator.get("unnamed.Class_1b64", field)).replace(" ", ""), text(bubble));
    }

    @Test
    public void fourOfAKindBeatsASingleTwoAndIsSent() throws Exception {
        try (Wire wire = new Wire()) {
            Emulator.call(afterASingleTwo(deal(OTHER, 2, 0, 3, 1), 0, 1, 2, 3), "sub_665");
            DataInputStream request = wire.next(121);
            assertEquals(21, request.readByte());
            byte[] sent = new byte[request.readByte()];
            request.readFully(sent);
            assertArrayEquals(new byte[] {0, 1, 2, 3}, sent);
        }
    }

    @Test
    public void pairDoesNotBeatASingleAndIsNotSent() throws Exception {
        try (Wire wire = new Wire()) {
            Emulator.call(afterASingleTwo(deal(OTHER, 0, 1), 0, 1), "sub_665");
            assertRefusedWith(wire, "var_cfe");
        }
    }

    @Test
    public void openerHoldingTheLowestCardMustLeadIt() throws Exception {
        try (Wire wire = new Wire()) {
            Emulator.call(pick(deal(me(), 0, 5, 9), 1), "sub_665");
            assertRefusedWith(wire, "var_c5a");
        }
    }
    @Test
    public void selectingAPairNamesIt() throws Exception {
        pick(deal(OTHER, 4, 5), 0, 1);
        assertEquals("Đôi", text(Emulator.get("unnamed.RoomScreen", "messageBubble")));
    }
}
