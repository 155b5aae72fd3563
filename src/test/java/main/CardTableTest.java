/*
 * Drives the card tables through the running game: Wire.dispatch feeds messages 95, 96 and 97,
 * Wire.next(121) returns the room requests, and Wire.shown returns the last message shown. deal,
 * open and dealTiles build a room and a dealt round. pick and choose select cards or tiles, and
 * the tests then check screen fields and request bytes. Refused plays are checked by the message
 * shown, or by a speech bubble and a pass that must be the next request. keepScreen saves the
 * current screen, and endRound ends the round, clears the room flags and shows that screen again.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The card tables reached through the room messages (MessageReader: 95 the room, 96 CardTableScreen, 97
 * TableScreen), the plays their own rules refuse (CardCombos combinations as CardTableScreen checks a
 * play; TableScreen's discard and meld checks) and the requests they write through RoomRequests.
 */
public class CardTableTest {
    /**
     * An id for the other player, not the local player's id.
     */
    private static final int OTHER = 777;

    private Object screen;

    @Before
    public void keepScreen() throws Exception {
        Emulator.start();
        screen = Emulator.get("main.GameCanvas", "currentScreen");
    }

    @After
    public void endRound() throws Exception {
        // Ends any round so the next test's deal starts from an empty table.
        Emulator.call("unnamed.CardTableScreen", "endRound");
        Emulator.set("unnamed.RoomScreen", "finished", false);
        Emulator.set("unnamed.RoomScreen", "transitioning", false);
        // No screen was current when the game started; nothing is shown then.
        if (screen != null) {
            Emulator.call(screen, "show");
        }
    }

    @Test
    public void aRoundIsDealtPlayedAndScoredThroughTheRoomMessages() throws Exception {
        Object table = deal(me(), 0, 5, 9);
        assertSame(table, Emulator.get("main.GameCanvas", "currentScreen"));
        // Kind 1 from the local player with the single card 0 leaves two cards and passes the turn
        // to OTHER.
        Wire.dispatch(96, (byte) 1, me(), (byte) 1, new byte[] {0}, OTHER);
        assertEquals(2, ((Vector<?>) Emulator.get(table, "hand")).size());
        assertEquals(OTHER, Emulator.get(table, "activePlayerId"));
        // Kind 4 gives the local player a score of 30; kind 5 ends the round and sets
        // RoomScreen.finished.
        Wire.dispatch(96, (byte) 4, me(), (byte) 0, 30, 30);
        Wire.dispatch(96, (byte) 5);
        assertEquals(30, Emulator.get(Emulator.call("unnamed.RoomScreen", "getPlayer", me()), "score"));
        assertEquals(true, Emulator.get("unnamed.RoomScreen", "finished"));
    }

    @Test
    public void anotherSeatsRevealedCardsLeaveThisHand() throws Exception {
        Object table = deal(me(), 0, 5, 9);
        Wire.dispatch(96, (byte) 3, OTHER, (byte) 2, new byte[] {1, 2});
        // Cards 1 and 2 are not in the hand 0, 5, 9, so it keeps three cards.
        assertEquals(3, ((Vector<?>) Emulator.get(table, "hand")).size());
    }

    @Test
    public void aTapOnTheRightPartOfTheLastCardRaisesIt() throws Exception {
        Object table = deal(me(), 0, 5, 9);
        int left = (Integer) Emulator.get(table, "handX") - (Integer) Emulator.get(table, "cardWidth") / 2;
        // x is left + 2 * timeLimit + cardWidth - 1. e.g. handX 100, cardWidth 30, timeLimit 15
        // give left 85 and x 85 + 30 + 29 = 144; y is the cards' top edge.
        tap(left + 2 * (Integer) Emulator.get(table, "timeLimit") + (Integer) Emulator.get(table, "cardWidth") - 1,
                (Integer) Emulator.get(table, "handY") - (Integer) Emulator.get(table, "cardHeight") / 2);
        assertEquals(true, Emulator.get(((Vector<?>) Emulator.get(table, "hand")).elementAt(2), "selected"));
    }

    /** A tap on the canvas, handled by the game's own loop. */
    private static void tap(int x, int y) throws Exception {
        Object canvas = Emulator.get("main.GameCanvas", "instance");
        Emulator.call(canvas, "pointerPressed", x, y);
        // Each pause gives the game loop time to handle the press and then the release.
        Thread.sleep(300);
        Emulator.call(canvas, "pointerReleased", x, y);
        Thread.sleep(300);
    }

    private static int me() throws Exception {
        return (Integer) Emulator.get(Emulator.get("main.GameMidlet", "player"), "id");
    }

    /** A room of two and a round dealt with this hand, opened by the given seat, as the server sends them. */
    private static Object deal(int opener, int... cards) throws Exception {
        Emulator.start();
        open(0, me());
        byte[] hand = bytes(cards);
        // Kind 0 sends the opener, 30, the card count and the cards.
        Wire.dispatch(96, (byte) 0, opener, (byte) 30, (byte) hand.length, hand);
        return Emulator.call("unnamed.CardTableScreen", "getInstance");
    }

    /** A room at this table (0 CardTableScreen, 1 TableScreen) with this player and another, as the server opens it. */
    private static void open(int table, int owner) throws Exception {
        // Four seat records: the local player, OTHER, then two empty ones with -1.
        Wire.dispatch(95, (byte) 0, (byte) table, (byte) 4, (byte) 1, (byte) 0, owner, 0,
                me(), "me", 0, OTHER, "other", 0, -1, "", 0, -1, "", 0);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** The other player plays a single two; then the cards at these hand places are picked. */
    private static Object afterASingleTwo(Object table, int... picked) throws Exception {
        // OTHER plays the single card 48 and passes the turn to the local player.
        Wire.dispatch(96, (byte) 1, OTHER, (byte) 1, new byte[] {48}, me());
        return pick(table, picked);
    }

    private static Object pick(Object table, int... picked) throws Exception {
        for (int i : picked) {
            // Picking a place that is already selected toggles it off again.
            Emulator.set(table, "handCursor", i);
            Emulator.call(table, "toggleSelection");
        }
        return table;
    }

    private static String text(Object bubble) throws Exception {
        // Spaces are removed, so the result does not depend on how the bubble wrapped its lines.
        return String.join("", (String[]) Emulator.get(bubble, "lines")).replace(" ", "");
    }

    /** Sends a pass as a marker: it must be the next table request, so the refused play was not sent. */
    private static void assertRefusedWith(Wire wire, String field) throws Exception {
        Emulator.call(Emulator.call("unnamed.RoomRequests", "getInstance"), "pass");
        assertEquals(22, wire.next(121).readByte());
        Object bubble = Emulator.get(Emulator.call("unnamed.RoomScreen", "getPlayer", me()), "speechBubble");
        // Spaces are removed from both sides before comparing.
        assertEquals(((String) Emulator.get("unnamed.UiTexts", field)).replace(" ", ""), text(bubble));
    }

    @Test
    public void leavingDuringARoundIsConfirmedThenSent() throws Exception {
        try (Wire wire = new Wire()) {
            Object table = deal(me(), 0, 5, 9);
            // Command 5 during a round first asks for confirmation.
            Emulator.call(table, "onMenuCommand", 5, -1);
            assertEquals(message("leaveRoomLoseConfirm"), Wire.shown());
            Vector<?> choices = (Vector<?>) Emulator.get(Emulator.get("main.GameCanvas", "dialog"), "items");
            // The first choice confirms and sends 15.
            Emulator.call(choices.elementAt(0), "activate");
            assertEquals(15, wire.next(121).readByte());
            Emulator.call("main.GameCanvas", "closeDialog");
        }
    }

    @Test
    public void fourOfAKindBeatsASingleTwoAndIsSent() throws Exception {
        try (Wire wire = new Wire()) {
            // OTHER opens; the local hand 2, 0, 3, 1 has all four places picked against the
            // single.
            Emulator.call(afterASingleTwo(deal(OTHER, 2, 0, 3, 1), 0, 1, 2, 3), "playMove");
            DataInputStream request = wire.next(121);
            assertEquals(21, request.readByte());
            byte[] sent = new byte[request.readByte()];
            request.readFully(sent);
            // The four cards come back in the request as 0, 1, 2, 3 after the count byte 4.
            assertArrayEquals(new byte[] {0, 1, 2, 3}, sent);
        }
    }

    @Test
    public void pairDoesNotBeatASingleAndIsNotSent() throws Exception {
        try (Wire wire = new Wire()) {
            Emulator.call(afterASingleTwo(deal(OTHER, 0, 1), 0, 1), "playMove");
            assertRefusedWith(wire, "invalidPlay");
        }
    }

    @Test
    public void openerHoldingTheLowestCardMustLeadIt() throws Exception {
        try (Wire wire = new Wire()) {
            // The local player opens with 0, 5, 9 and tries place 1 alone, without card 0.
            Emulator.call(pick(deal(me(), 0, 5, 9), 1), "playMove");
            assertRefusedWith(wire, "lowestCardFirst");
        }
    }
    @Test
    public void selectingAPairNamesIt() throws Exception {
        pick(deal(OTHER, 4, 5), 0, 1);
        // Picking 4 and 5 must put exactly this text in RoomScreen's message bubble.
        assertEquals("Đôi", text(Emulator.get("unnamed.RoomScreen", "messageBubble")));
    }

    @Test
    public void theOwnerStartsOnlyWhenTheOthersAreReady() throws Exception {
        try (Wire wire = new Wire()) {
            open(0, me());
            Object table = Emulator.call("unnamed.CardTableScreen", "getInstance");
            // Command 2 from the owner is refused with nobodyReady while OTHER is not ready.
            Emulator.call(table, "onCommand", 2, 0);
            assertEquals(message("nobodyReady"), Wire.shown());
            // Kind 5 of 95 marks OTHER ready, so the next start sends 20.
            Wire.dispatch(95, (byte) 5, OTHER, true);
            Emulator.call(table, "onCommand", 2, 0);
            assertEquals(20, wire.next(121).readByte());
            assertSame(Emulator.get("unnamed.RoomScreen", "exitState"), Emulator.get(table, "centerSoftKey"));
        }
    }

    /** A room of two at TableScreen, this hand dealt; the other player opens and discards tile 20. */
    private static Object dealTiles(int... tiles) throws Exception {
        // OTHER owns this room, so OTHER opens the round.
        open(1, OTHER);
        byte[] hand = bytes(tiles);
        // Kind 0 sends 30, the tile count, the tiles, then OTHER twice.
        Wire.dispatch(97, (byte) 0, (byte) 30, (byte) hand.length, hand, OTHER, OTHER);
        // Kind 2: OTHER discards tile 20, and the turn passes to the local player.
        Wire.dispatch(97, (byte) 2, me(), OTHER, (byte) 20, (byte) 0);
        return Emulator.call("unnamed.TableScreen", "getInstance");
    }

    /** Marks the hand slots as chosen (the hand is sorted as dealt here). */
    private static Object choose(Object table, int... slots) throws Exception {
        int[] flags = (int[]) Emulator.get(table, "slotFlags");
        for (int i = 0; i < flags.length; i++) {
            // -1 marks a slot as not chosen, 0 as chosen.
            flags[i] = -1;
        }
        for (int slot : slots) {
            flags[slot] = 0;
        }
        return table;
    }

    private static String message(String field) throws Exception {
        return (String) Emulator.get("unnamed.UiTexts", field);
    }

    @Test
    public void aDealtTileIsDiscardedAndSent() throws Exception {
        try (Wire wire = new Wire()) {
            Object table = dealTiles(0, 4, 9, 13);
            assertSame(table, Emulator.get("main.GameCanvas", "currentScreen"));
            assertEquals(me(), Emulator.get(table, "activePlayerId"));
            // Slot 2 holds tile 9, so request 60 carries 9.
            Emulator.call(choose(table, 2), "playMove");
            DataInputStream request = wire.next(121);
            assertEquals(60, request.readByte());
            assertEquals(9, request.readByte());
        }
    }

    @Test
    public void aDiscardNeedsExactlyOneTile() throws Exception {
        Object table = dealTiles(0, 4, 9, 13);
        // No slot chosen shows noCardSelected; two chosen show onlyOneCard.
        Emulator.call(choose(table), "playMove");
        assertEquals(message("noCardSelected"), Wire.shown());
        Emulator.call(choose(table, 0, 1), "playMove");
        assertEquals(message("onlyOneCard"), Wire.shown());
    }

    @Test
    public void aMeldNeedsTwoTilesThatMakeASetOrRunWithTheDiscard() throws Exception {
        try (Wire wire = new Wire()) {
            Object table = dealTiles(0, 4, 21, 22);
            // One chosen tile shows selectAtLeastTwo, and 0 with 4 shows notASet.
            Emulator.call(choose(table, 2), "onCommand", 30, 0);
            assertEquals(message("selectAtLeastTwo"), Wire.shown());
            Emulator.call(choose(table, 0, 1), "onCommand", 30, 0);
            assertEquals(message("notASet"), Wire.shown());
            // 21 and 22 with the discarded 20 are accepted and sent as request 61 starting with 0.
            Emulator.call(choose(table, 2, 3), "onCommand", 30, 0);
            DataInputStream request = wire.next(121);
            assertEquals(61, request.readByte());
            assertEquals(0, request.readByte());
        }
    }

    @Test
    public void aTapOnAnUnchosenTileChoosesIt() throws Exception {
        Object table = dealTiles(0, 4, 9, 13);
        // Waits until no card is in flight, so the hand is at rest before the tap.
        assertTrue(Emulator.waitFor(() -> !(Boolean) Emulator.get(table, "cardInFlight"), 5000));
        int width = (Integer) Emulator.get(table, "CARD_WIDTH");
        // x is handStartX - slotWidth / 2 + 1.5 * CARD_WIDTH. e.g. handStartX 60, slotWidth 30 and
        // width 24 give 60 - 15 + 24 + 12 = 81; y is the slot's top edge.
        tap((Integer) Emulator.get(table, "handStartX") - (Integer) Emulator.get("unnamed.RoomScreen", "slotWidth") / 2
                + width + width / 2, (Integer) Emulator.get(Emulator.get(table, "handAnchor"), "y")
                - (Integer) Emulator.get("unnamed.RoomScreen", "slotHeight") / 2);
        // Slot 1 must now be chosen (0).
        assertEquals(0, ((int[]) Emulator.get(table, "slotFlags"))[1]);
    }

    @Test
    public void aSecondMeldIsLaidAfterTheFirst() throws Exception {
        Object table = dealTiles(0, 4, 9, 13);
        // Kind 4 lays a meld for OTHER; two are sent in a row.
        Wire.dispatch(97, (byte) 4, true, (byte) 3, new byte[] {20, 21, 22}, false, OTHER);
        Wire.dispatch(97, (byte) 4, true, (byte) 3, new byte[] {8, 12, 16}, false, OTHER);
        int[] melds = ((int[][]) Emulator.get(table, "meldTiles"))[(Integer) Emulator.call("unnamed.RoomScreen", "indexOfPlayer", OTHER)];
        // Each meld is followed by -1, so the second one starts right after the first one's -1.
        assertArrayEquals(new int[] {20, 21, 22, -1, 8, 12, 16, -1}, Arrays.copyOf(melds, 8));
    }

    @Test
    public void aRestoredSeatKeepsItsFourthCard() throws Exception {
        Object table = dealTiles(0, 4, 9, 13);
        byte[] four = {4, 1, 2, 3, 5};
        byte[] side = {3, -1, -1, -1};
        // Kind 11 restores the table: 30, two ids, four card arrays, four side arrays, then OTHER.
        Wire.dispatch(97, (byte) 11, 30, OTHER, OTHER, four, four, four, four, side, side, side, side, OTHER);
        int seat = (Integer) Emulator.call("unnamed.RoomScreen", "indexOfPlayer", OTHER);
        // OTHER's seat keeps a card in its fourth place.
        assertNotNull(((Object[][]) Emulator.get(table, "seatCards"))[seat][3]);
    }

    @Test
    public void theMeldsBesideATopSeatWithoutMeldsAreDrawn() throws Exception {
        // Four players, with the local one at seat 0 and OTHER as owner.
        Wire.dispatch(95, (byte) 0, (byte) 1, (byte) 4, (byte) 1, (byte) 0, OTHER, 0,
                me(), "me", 0, OTHER, "other", 0, 1002, "c", 0, 1003, "d", 0);
        Object table = Emulator.call("unnamed.TableScreen", "getInstance");
        // this player at seat 0 puts seat 2 at the top (position 0) and seat 3 at position 1
        ((int[][]) Emulator.get(table, "meldTiles"))[3][0] = 20;
        // An offscreen 240x320 image lets drawTiles run without the display.
        Object image = Emulator.call("javax.microedition.lcdui.Image", "createImage", 240, 320);
        Emulator.call(table, "drawTiles", Emulator.call(image, "getGraphics"));
        // tmpCard's id must be the 20 put in seat 3's first meld slot, so that meld was drawn.
        assertEquals((byte) 20, Emulator.get(Emulator.get(table, "tmpCard"), "id"));
    }

    @Test
    public void aRefusedTakeShowsItsMessage() throws Exception {
        dealTiles(0, 4, 9, 13);
        // Kind 2 with tile -1 for the local player shows cannotDraw.
        Wire.dispatch(97, (byte) 2, me(), OTHER, (byte) -1, (byte) 0);
        assertEquals(message("cannotDraw"), Wire.shown());
    }
}
