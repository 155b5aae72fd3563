/*
 * Drives the fishing flow through the running game: each test puts the player on a 4 x 3 map,
 * feeds server messages in with Wire.dispatch, presses arrow keys and reads back the requests the
 * game writes with wire.next. Setup saves every scene and player field it overwrites, and restore
 * writes them back by the same names, so the tests can share one emulator. castAndWait or
 * seatedWithABite has to run before bite, because the bite only lands once the slot's line has
 * settled.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Fishing on the fishing maps: the seat (Unit.tryEnterTile) and ArrowScreen's answers joined in
 * ServerMessageHandler (-119 sit, -118 cast, -117 bite, -116 result, -115 pulled in), and the
 * arrows the player answers.
 */
public class FishingTest {
    /**
     * Direction key codes for Emulator.press. Only DOWN matches GameStartTest, where -6 and -7 are
     * the soft keys.
     */
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int LEFT = -3;
    private static final int RIGHT = -4;
    /**
     * Item id of the rod, used both in the -40 item record and in the InventoryItem the player
     * wears, so the two refer to the same item.
     */
    private static final short ROD = 3;
    /** 4 x 3 tiles: a seat (79) in the middle row with water (16) to its right. */
    private static final short[] MAP = {80, 80, 80, 80, 80, 79, 16, 16, 80, 80, 80, 80};

    /**
     * map[i] keeps the old value of saved[i], so the two arrays must keep the same length and
     * order.
     */
    private final String[] saved = {"tiles", "cells", "columns", "rows", "mapId"};
    private final Object[] map = new Object[saved.length];
    /**
     * state[i] keeps the player's old value of unit[i] for restore.
     */
    private final String[] unit = {"animState", "action", "items", "x", "y", "heading", "offsetY"};
    private final Object[] state = new Object[unit.length];
    private Object handler;
    private Object screen;
    private Object player;
    private Object arrows;
    private int id;

    @Before
    public void standByTheWaterWithARod() throws Exception {
        Emulator.start();
        // Kept so restore can put the dispatcher's handler back after the register call below.
        handler = Emulator.get(Wire.dispatcher(), "handler");
        screen = Emulator.get("main.GameCanvas", "currentScreen");
        player = Emulator.get("main.GameMidlet", "player");
        // The player's id leads every fishing message and selects the slot in findSlot.
        id = (Integer) Emulator.get(player, "id");
        arrows = Emulator.call("unnamed.ArrowScreen", "getInstance");
        for (int i = 0; i < saved.length; i++) {
            map[i] = Emulator.get("unnamed.Scene", saved[i]);
        }
        for (int i = 0; i < unit.length; i++) {
            state[i] = Emulator.get(player, unit[i]);
        }
        Emulator.call("unnamed.ServerMessageHandler", "register");
        // Each field gets its own clone, so a change the game makes to one array never reaches MAP
        // or the other field.
        Emulator.set("unnamed.Scene", "tiles", MAP.clone());
        Emulator.set("unnamed.Scene", "cells", MAP.clone());
        // 4 columns by 3 rows matches MAP's 12 entries.
        Emulator.set("unnamed.Scene", "columns", (short) 4);
        Emulator.set("unnamed.Scene", "rows", (short) 3);
        Emulator.set("unnamed.Scene", "mapId", 14);
        // one frame rect (-41) and the rod (-40): category 70, 15 frame parts on that rect
        Wire.dispatch(-41, (short) 1, new byte[] {0, 0, 0, 4, 4});
        // The last field, 15, is the number of frame parts, and it must equal the number of 4-byte
        // parts the loop below appends.
        List<Object> rod = new ArrayList<>(Arrays.asList((short) 1, ROD, (short) -1, "Rod", (byte) 70, (byte) 1, 0, 0, (short) 0, (byte) 0, (byte) 15));
        for (int i = 0; i < 15; i++) {
            rod.add(new byte[] {0, 0, 0, 0});
        }
        Wire.dispatch(-40, rod.toArray());
        Vector<Object> worn = new Vector<>();
        worn.add(Emulator.make("unnamed.InventoryItem", ROD));
        Emulator.set(player, "items", worn);
        // animState 0 and action 0 mean the player is not seated; the tests that need a seat set
        // animState 2 themselves.
        Emulator.set(player, "animState", (byte) 0);
        Emulator.set(player, "action", 0);
    }

    @After
    public void restore() throws Exception {
        ((Vector<?>) Emulator.get("unnamed.CityScreen", "effects")).removeAllElements();
        Emulator.call("main.GameCanvas", "closeDialog");
        for (int i = 0; i < saved.length; i++) {
            Emulator.set("unnamed.Scene", saved[i], map[i]);
        }
        for (int i = 0; i < unit.length; i++) {
            Emulator.set(player, unit[i], state[i]);
        }
        Emulator.set(Wire.dispatcher(), "handler", handler);
        // currentScreen may have been null at setup, and then there is nothing to show again.
        if (screen != null) {
            Emulator.call(screen, "show");
        }
    }

    /** An arrow image as the server would send it (any PNG). */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An 8 x 8 black image; only being a valid PNG matters.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    /** -117: a bite for the player with `count` arrows (mode 0: shown). */
    private void bite(int count) throws Exception {
        byte[] image = png();
        // Player id, 7, short 0, then the arrow count; each arrow follows as a short byte length
        // and the PNG bytes.
        List<Object> fields = new ArrayList<>(Arrays.asList(id, 7, (short) 0, (byte) count));
        for (int i = 0; i < count; i++) {
            fields.add((short) image.length);
            fields.add(image);
        }
        Wire.dispatch(-117, fields.toArray());
    }

    /** Sat down and cast (-119, -118) with the line settled in the water, as the bite needs it. */
    private Object castAndWait(Wire wire) throws Exception {
        // Sitting down must answer with an 82 request that has no body.
        Wire.dispatch(-119, true, "");
        assertEquals(0, wire.next(82).available());
        Wire.dispatch(-118, id);
        Object slot = Emulator.call("unnamed.ArrowScreen", "findSlot", id);
        assertSame(player, Emulator.get(slot, "host"));
        // Polls for up to 20 seconds until the slot's attached value turns non-zero.
        assertTrue("line settled", Emulator.waitFor(() -> (Integer) Emulator.get(slot, "attached") != 0, 20000));
        return slot;
    }

    /** Seated, cast, and a bite of `count` arrows. */
    private Object seatedWithABite(Wire wire, int count) throws Exception {
        // 2 is the seated animState that tryEnterTile sets in the first test.
        Emulator.set(player, "animState", (byte) 2);
        Object slot = castAndWait(wire);
        bite(count);
        return slot;
    }

    private static byte[] answers(DataInputStream request) throws Exception {
        // The 84 request is true, a count byte, then one answer per arrow; for LEFT then UP it is
        // true, 2, 1, 2.
        assertTrue(request.readBoolean());
        byte[] answers = new byte[request.readByte()];
        request.readFully(answers);
        return answers;
    }

    private static boolean floating(String text) throws Exception {
        // Linear scan that matches the text exactly.
        for (Object item : (Vector<?>) Emulator.get("main.GameCanvas", "floatingItems")) {
            if (text.equals(Emulator.get(item, "text"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sitCastAnswerTheArrowsAndPullIn() throws Exception {
        try (Wire wire = new Wire()) {
            // Stepping onto the seat makes the game send an 86 request, which is consumed before
            // the seated state and heading 0 are checked.
            Emulator.call(player, "tryEnterTile", 36, 40);
            wire.next(86);
            assertEquals((byte) 2, Emulator.get(player, "animState"));
            assertEquals((byte) 0, Emulator.get(player, "heading"));
            Object slot = castAndWait(wire);
            // Once cast, the ArrowScreen singleton is the current screen.
            assertSame(arrows, Emulator.get("main.GameCanvas", "currentScreen"));

            bite(2);
            assertTrue((Boolean) Emulator.get(slot, "boosted"));
            Emulator.press(LEFT);
            Emulator.press(UP);
            // LEFT is answered as 1 and UP as 2; the next test shows RIGHT as 3 and DOWN as 4.
            assertArrayEquals(new byte[] {1, 2}, answers(wire.next(84)));

            // A result of -1 shows the miss text, and an 85 request follows.
            Wire.dispatch(-116, id, -1);
            assertTrue(floating("Trượt rồi!"));
            wire.next(85);
            // Pulling in removes the slot from the city effects and sends an 82 request with no
            // body.
            Wire.dispatch(-115, id);
            assertFalse(((Vector<?>) Emulator.get("unnamed.CityScreen", "effects")).contains(slot));
            assertEquals(0, wire.next(82).available());
        }
    }

    @Test
    public void eachArrowKeyAnswersItsDirectionAndTheAnswersGoOutAfterTheLast() throws Exception {
        try (Wire wire = new Wire()) {
            Object slot = seatedWithABite(wire, 4);
            Emulator.press(RIGHT);
            Emulator.press(DOWN);
            Emulator.press(LEFT);
            assertFalse((Boolean) Emulator.get(slot, "loose"));
            // After three of four answers the line stays taut; the fourth press marks it loose and
            // sends the answers.
            assertEquals(3, Emulator.get(arrows, "arrowIndex"));
            Emulator.press(UP);
            assertTrue((Boolean) Emulator.get(slot, "loose"));
            assertArrayEquals(new byte[] {3, 4, 1, 2}, answers(wire.next(84)));
        }
    }

    @Test
    public void arrowsLeftUnansweredForThreeSecondsAreAnsweredBlank() throws Exception {
        try (Wire wire = new Wire()) {
            seatedWithABite(wire, 2);
            Emulator.press(DOWN);
            assertEquals(1, Emulator.get(arrows, "arrowIndex"));
            // Only one arrow is pressed, so wire.next waits until the second arrow times out, and
            // it goes out as 0.
            assertArrayEquals(new byte[] {4, 0}, answers(wire.next(84)));
        }
    }

    @Test
    public void aCatchHangsOnTheLineWithoutTheMissText() throws Exception {
        try (Wire wire = new Wire()) {
            Object slot = seatedWithABite(wire, 1);
            Emulator.press(UP);
            wire.next(84);
            // A result other than -1 is stored as the slot's bonusId and shows no miss text.
            Wire.dispatch(-116, id, 7);
            assertEquals(7, Emulator.get(slot, "bonusId"));
            assertFalse(floating("Trượt rồi!"));
            wire.next(85);
        }
    }

    @Test
    public void castForThePlayerNotYetSeatedWaitsForTheSeat() throws Exception {
        try (Wire wire = new Wire()) {
            // Setup left animState at 0, so the cast creates the slot with resetPending set and
            // nothing attached.
            Wire.dispatch(-118, id);
            Object slot = Emulator.call("unnamed.ArrowScreen", "findSlot", id);
            assertSame(player, Emulator.get(slot, "host"));
            assertTrue((Boolean) Emulator.get(slot, "resetPending"));
            assertEquals(0, Emulator.get(slot, "attached"));
        }
    }
}
