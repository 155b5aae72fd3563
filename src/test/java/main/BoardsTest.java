/*
 * Drives the running game through Emulator: Wire.dispatch feeds server messages, and
 * Wire.next(121) returns each outgoing room request, whose first byte is read as its kind. keep
 * saves the statics the tests change, and restore writes them back, closes any ResultBox and
 * clears the round flags. open builds message 95 for a table, and formation and board open tables
 * 2 and 3 on top of it. Each test checks screen fields set by incoming messages and the bytes of
 * the requests that follow the moves it makes.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * FormationScreen and the gem board GemBoardScreen reached through their messages (MessageReader: 95 opens
 * the room, 104 FormationScreen, 103 the gem board), the requests they send (RoomRequests, 121), and
 * the gem board's automatic play (AutoPlayAction, AutoSettingsScreen).
 */
public class BoardsTest {
    /**
     * An id for the other player, not the local player's id.
     */
    private static final int OTHER = 777;
    private Object screen;
    private Object seats;
    private Object players;
    private boolean auto;
    private int delay;

    @Before
    public void keep() throws Exception {
        // Started before reading statics so the game classes are loaded and running.
        Emulator.start();
        screen = Emulator.get("main.GameCanvas", "currentScreen");
        seats = Emulator.get("unnamed.RoomScreen", "slotPositions");
        players = Emulator.get("unnamed.RoomScreen", "maxPlayers");
        auto = (Boolean) Emulator.get("unnamed.AutoPlayAction", "enabled");
        delay = (Integer) Emulator.get("unnamed.AutoPlayAction", "moveDelay");
    }

    @After
    public void restore() throws Exception {
        // The gem round ends with a ResultBox shown as the modal, so it is closed for the next
        // test.
        Emulator.call(Emulator.call("unnamed.ResultBox", "getInstance"), "close");
        Emulator.set("main.GameCanvas", "currentScreen", screen);
        Emulator.set("unnamed.RoomScreen", "slotPositions", seats);
        Emulator.set("unnamed.RoomScreen", "maxPlayers", players);
        Emulator.set("unnamed.AutoPlayAction", "enabled", auto);
        Emulator.set("unnamed.AutoPlayAction", "moveDelay", delay);
        // A round sets these RoomScreen flags; clearing them lets the next test open its room with
        // none set.
        for (String flag : new String[] {"playing", "transitioning", "finished"}) {
            Emulator.set("unnamed.RoomScreen", flag, false);
        }
    }

    /**
     * The local player's id, read from the running game.
     */
    private static int me() throws Exception {
        return (Integer) Emulator.get(Emulator.get("main.GameMidlet", "player"), "id");
    }

    /** The room as the server opens it: the table, its players, then a record for each seat position. */
    private static void open(int table, int... ids) throws Exception {
        Vector<Object> fields = new Vector<>();
        // e.g. open(3, OTHER, me()) sends four records: OTHER as "p0", the local player as "p1",
        // then two with -1 and "".
        int positions = table == 2 ? 5 : 4;
        // The first id also goes in the owner field, after the table, the player count and two
        // fixed bytes.
        for (Object f : new Object[] {(byte) 0, (byte) table, (byte) ids.length, (byte) 1, (byte) 0, ids[0], 0}) {
            fields.add(f);
        }
        for (int i = 0; i < positions; i++) {
            fields.add(i < ids.length ? ids[i] : -1);
            fields.add(i < ids.length ? "p" + i : "");
            fields.add(0);
        }
        Wire.dispatch(95, fields.toArray());
    }

    private static Object formation() throws Exception {
        // Five players with the local one second fill all five seats of table 2.
        open(2, OTHER, me(), 1002, 1003, 1004);
        return Emulator.get("unnamed.FormationScreen", "instance");
    }

    @Test
    public void aFormationRoundIsPlayedThroughItsMessages() throws Exception {
        try (Wire wire = new Wire()) {
            Object table = formation();
            Emulator.set(table, "cursor", (byte) 0);
            assertSame(table, Emulator.get("main.GameCanvas", "currentScreen"));
            assertEquals(5, ((Object[]) Emulator.get("unnamed.RoomScreen", "slotPositions")).length);
            // Kind 0 with 20 starts the round and sets RoomScreen.playing.
            Wire.dispatch(104, (byte) 0, (byte) 20);
            assertTrue((Boolean) Emulator.get("unnamed.RoomScreen", "playing"));
            // Kind 1 fills one row of the layout: row 2 gets the six bytes, so cell [2][5] is 3.
            Wire.dispatch(104, (byte) 1, (byte) 2, new byte[] {0, 0, 0, 0, 0, 3});
            assertEquals(3, ((byte[][]) Emulator.get(table, "layout"))[2][5]);

            Emulator.call(table, "playMove");
            Emulator.call(table, "playMove");
            // Two moves at cursor 0, then command 9, must write request 42 with 6 and 2, after
            // which the center key shows exitState.
            Emulator.call(table, "onCommand", 9, 0);
            DataInputStream placed = wire.next(121);
            assertEquals(42, placed.readByte());
            assertEquals(6, placed.readByte());
            assertEquals(2, placed.readByte());
            assertSame(Emulator.get("unnamed.RoomScreen", "exitState"), Emulator.get(table, "centerSoftKey"));

            Wire.dispatch(104, (byte) 1, (byte) 1, new byte[] {2, 0, 0, 0, 0, 0});
            // Kind 2 with 10 sets turnSeconds to 10.
            Wire.dispatch(104, (byte) 2, (byte) 10, (byte) 1);
            assertEquals(10L, Emulator.get("unnamed.RoomScreen", "turnSeconds"));
            Emulator.call(table, "playMove");
            Emulator.set(table, "cursor", (byte) 4);
            Emulator.call(table, "playMove");
            // A pick at slot 0, then at slot 4, sends 40 with the two slots in that order.
            DataInputStream moved = wire.next(121);
            assertEquals(40, moved.readByte());
            assertEquals(0, moved.readByte());
            assertEquals(4, moved.readByte());

            Wire.dispatch(104, (byte) 3, (byte) 1, (byte) 0, (byte) 4, new byte[] {0, 0, 0, 0, 2, 0});
            Wire.dispatch(104, (byte) 4);
            Wire.dispatch(104, (byte) 5, (byte) 3, new byte[] {4, 4, 1});
            // After kinds 3, 4 and 5, the game answers with another 42 request.
            assertEquals(42, wire.next(121).readByte());
            Object mine = Emulator.call("unnamed.RoomScreen", "getPlayer", me());
            int before = (Integer) Emulator.call(mine, "getDisplayValue");
            Wire.dispatch(104, (byte) 7, (byte) 5, -40, 40, 0, 0, 0);
            assertTrue((Boolean) Emulator.get("unnamed.RoomScreen", "finished"));
            // The local player is second in formation(), so the second of the five values, 40, is
            // added to its display value.
            assertEquals(before + 40, Emulator.call(mine, "getDisplayValue"));
        }
    }

    @Test
    public void aSecondSlotPickedDuringAMoveIsPickedAgainAfterIt() throws Exception {
        try (Wire wire = new Wire()) {
            Object table = formation();
            Wire.dispatch(104, (byte) 0, (byte) 20);
            Wire.dispatch(104, (byte) 2, (byte) 10, (byte) 1);
            Emulator.set(table, "cursor", (byte) 0);
            Emulator.call(table, "playMove");
            Emulator.set(table, "moving", true);
            Emulator.set(table, "cursor", (byte) 4);
            Emulator.call(table, "playMove");
            Emulator.set(table, "moving", false);
            Emulator.call(table, "playMove");
            DataInputStream moved = wire.next(121);
            assertEquals(40, moved.readByte());
            assertEquals(0, moved.readByte());
            assertEquals(4, moved.readByte());
        }
    }

    @Test
    public void aRoundStartClearsTheReadyFlagsAndAsksForNoStart() throws Exception {
        try (Wire wire = new Wire()) {
            formation();
            // Kind 5 of message 95 marks player 1002 ready before the round starts.
            Wire.dispatch(95, (byte) 5, 1002, true);
            Wire.dispatch(104, (byte) 0, (byte) 20);
            assertFalse((Boolean) Emulator.get(Emulator.call("unnamed.RoomScreen", "getPlayer", 1002), "hidden"));
            Emulator.call(Emulator.call("unnamed.RoomRequests", "getInstance"), "finishPicking");
            // finishPicking writes 41.
            assertEquals(41, wire.next(121).readByte());
        }
    }

    /**
     * Types (row + 2 * col) % 6 line nothing up; cell 10 made 0 leaves one swap that does: cells 2
     * and 3 put three 0s down column 2 (cells 2, 10, 18).
     */
    private static byte[] cells() {
        byte[] cells = new byte[64];
        for (int i = 0; i < 64; i++) {
            // e.g. cell 10 (row 1, column 2) would be (1 + 4) % 6 = 5 before being set to 0.
            cells[i] = (byte) ((i / 8 + 2 * (i % 8)) % 6);
        }
        cells[10] = 0;
        return cells;
    }

    private static Object board() throws Exception {
        open(3, OTHER, me());
        // Kind 0 of message 103 deals these cells and gives the local player the turn.
        Wire.dispatch(103, (byte) 0, me(), (byte) 20, cells());
        Object board = Emulator.get("unnamed.GemBoardScreen", "shared");
        // Waits up to ten seconds for the board to show its idle soft key before any move.
        assertTrue(Emulator.waitFor(() -> Emulator.get(board, "idleState") == Emulator.get(board, "centerSoftKey"), 10000));
        return board;
    }

    private static void swap(Object board, int from, int to) throws Exception {
        // Command 20 picks the first cell; swapCells then swaps it with the cell under the cursor.
        Emulator.set(board, "cursorIndex", from);
        Emulator.call(board, "onCommand", 20, 0);
        Emulator.set(board, "cursorIndex", to);
        Emulator.call(board, "swapCells");
    }

    private static Object cell(Object board, int index) throws Exception {
        // e.g. index 18 is row 2, column 2.
        return ((Object[][]) Emulator.get(board, "board"))[index / 8][index % 8];
    }

    @Test
    public void aGemRoundIsPlayedThroughItsMessages() throws Exception {
        try (Wire wire = new Wire()) {
            Object board = board();
            assertEquals(me(), Emulator.get(board, "turnOwnerId"));
            swap(board, 2, 3);
            DataInputStream swapped = wire.next(121);
            // Request 30 carries the two swapped cells in the order picked.
            assertEquals(30, swapped.readByte());
            assertEquals(2, swapped.readByte());
            assertEquals(3, swapped.readByte());

            // Once the server confirms the swap, the board reports the line: 32, its length 3,
            // then cells 2, 10 and 18.
            Wire.dispatch(103, (byte) 1, me(), (byte) 2, (byte) 3);
            DataInputStream lined = wire.next(121);
            assertEquals(32, lined.readByte());
            assertEquals(3, lined.readByte());
            assertEquals(2, lined.readByte());
            assertEquals(10, lined.readByte());
            assertEquals(18, lined.readByte());

            // After the count 3, the array holds cell and value pairs, so 18 then 3 sets cell 18's
            // value to 3.
            Wire.dispatch(103, (byte) 2, true, OTHER, (short) -40, (short) 0, (byte) 1, (short) 0, (short) 0, (byte) 0,
                    (byte) 3, new byte[] {2, 10, 18}, (byte) 3, new byte[] {2, 5, 10, 5, 18, 3}, (byte) 1, (byte) 0);
            assertTrue((Boolean) Emulator.get(board, "strongAttack"));
            assertEquals(OTHER, Emulator.get(board, "jumpingPlayerId"));
            assertEquals((short) 3, Emulator.get(cell(board, 18), "value"));
            // The board then ends its turn with 33, the same kind RoomRequests.endTurn writes.
            assertEquals(33, wire.next(121).readByte());

            Wire.dispatch(103, (byte) 3, OTHER);
            assertEquals(OTHER, Emulator.get(board, "turnOwnerId"));
            // Kind 5 shows ResultBox as the modal with the given text as its first line.
            Wire.dispatch(103, (byte) 5, (byte) 1, "p0 wins");
            Object result = Emulator.call("unnamed.ResultBox", "getInstance");
            assertSame(result, Emulator.get("main.GameCanvas", "modal"));
            assertEquals("p0 wins", ((Vector<?>) Emulator.get(result, "lines")).elementAt(0));
        }
    }

    @Test
    public void aSwapThatLinesNothingUpGoesBackToItsCellsAndIsNotSent() throws Exception {
        try (Wire wire = new Wire()) {
            Object board = board();
            // Cell 0 (0) and cell 1 (2) swapped would give row 0 2, 0, 4 and no column of three,
            // so the swap is undone.
            swap(board, 0, 1);
            assertTrue(Emulator.waitFor(() -> !(Boolean) Emulator.get(board, "swapPending"), 5000));
            // Cell 1 is back at x = cellSize, one column in, with its original value.
            assertTrue(Emulator.waitFor(() -> (Integer) Emulator.get(cell(board, 1), "x") == (Integer) Emulator.get(board, "cellSize"), 5000));
            assertEquals(0, Emulator.get(cell(board, 0), "x"));
            assertEquals((short) 0, Emulator.get(cell(board, 0), "value"));
            assertEquals((short) 2, Emulator.get(cell(board, 1), "value"));
            // 33 must be the next request, so no 30 was written for the refused swap.
            Emulator.call(Emulator.call("unnamed.RoomRequests", "getInstance"), "endTurn");
            assertEquals(33, wire.next(121).readByte());
        }
    }

    @Test
    public void automaticPlaySwapsAHintOnItsTurnAndStopsWhenTurnedOff() throws Exception {
        try (Wire wire = new Wire()) {
            Object board = board();
            Emulator.set(board, "awaitingHint", false);
            // A delay of 0 lets the automatic move happen as soon as the turn arrives.
            Emulator.set("unnamed.AutoPlayAction", "moveDelay", 0);
            // AutoPlayAction 1 turns automatic play on; the turn then goes to the local player.
            Emulator.call(Emulator.make("unnamed.AutoPlayAction", 1), "execute");
            Wire.dispatch(103, (byte) 3, me());
            DataInputStream swapped = wire.next(121);
            assertEquals(30, swapped.readByte());
            // It sends the one swap that lines up, from cell 3 to cell 2.
            assertEquals(3, swapped.readByte());
            assertEquals(2, swapped.readByte());

            // AutoPlayAction 2 turns it off; after the board is re-sent and the turn returns, no
            // swap is pending.
            Emulator.call(Emulator.make("unnamed.AutoPlayAction", 2), "execute");
            Wire.dispatch(103, (byte) 6, cells());
            Wire.dispatch(103, (byte) 3, me());
            assertFalse((Boolean) Emulator.get(board, "swapPending"));
            assertSame(Emulator.get(board, "idleState"), Emulator.get(board, "centerSoftKey"));
        }
    }

    @Test
    public void theOpponentsManaParticlesFlyToTheEndOfItsManaBar() throws Exception {
        // No Wire is opened here, since no request is checked.
        Object board = board();
        Wire.dispatch(103, (byte) 3, OTHER);
        Wire.dispatch(103, (byte) 2, false, -1, (short) 0, (short) 0, (byte) 0, (short) 0, (short) 0, (byte) 0,
                (byte) 1, new byte[] {9}, (byte) 1, new byte[] {1, 5}, (byte) 1, (byte) 0);
        Object other = Emulator.call("unnamed.RoomScreen", "getPlayer", OTHER);
        int bar = (Integer) Emulator.get(board, "barLength");
        // e.g. bar 100, moveSpeed 30, energy 60 give mana 50 and target rightBarX + 100 - 50 + 20
        // - 50 = rightBarX + 20.
        int mana = (Short) Emulator.get(other, "moveSpeed") * bar / (Short) Emulator.get(other, "energy");
        int target = (Integer) Emulator.get(board, "rightBarX") + bar - mana + 20 - mana;
        int particles = 0;
        for (Object effect : (Vector<?>) Emulator.get(board, "effects")) {
            // Only effects whose var_511 is 3 are counted; exactly three must fly to that x.
            if ((Short) Emulator.get(effect, "var_511") == 3) {
                assertEquals((short) target, Emulator.get(effect, "targetX"));
                particles++;
            }
        }
        assertEquals(3, particles);
    }

    @Test
    public void aDelayOutsideItsRangeIsRefusedWithItsMessage() throws Exception {
        Object settings = Emulator.make("unnamed.AutoSettingsScreen");
        Object field = Emulator.get(settings, "firstValueField");
        Object save = Emulator.get(settings, "saveCommand");
        Object form = Emulator.get(settings, "form");
        Emulator.call(settings, "execute");
        // 20001 lies outside the accepted delay range.
        Emulator.call(field, "setString", "20001");
        Emulator.call(settings, "commandAction", save, form);
        assertTrue(Emulator.waitFor(() -> Emulator.display().getCurrent().getClass().getName().endsWith("Alert"), 5000));
        Object shown = Emulator.display().getCurrent();
        // The alert shows autoPlayTexts[10], and moveDelay keeps the value saved in keep.
        assertEquals(((String[]) Emulator.get("unnamed.ToolTexts", "autoPlayTexts"))[10], Emulator.call(shown, "getString"));
        assertEquals(delay, Emulator.get("unnamed.AutoPlayAction", "moveDelay"));
        // Saving the kept delay is accepted and returns the display to the game canvas.
        Emulator.call(field, "setString", String.valueOf(delay));
        Emulator.call(settings, "commandAction", save, form);
        assertTrue(Emulator.waitFor(() -> Emulator.get("main.GameCanvas", "instance") == Emulator.display().getCurrent(), 5000));
    }
}
