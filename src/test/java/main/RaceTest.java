/*
 * Drives RaceMenu through -128 state messages, the bet commands, -125 payouts and -124 chat. The
 * game loop is held at transition state 0, and the tests call the race's animate and update
 * themselves through frames() and tapIcon(). catalogue() saves every static a test replaces and
 * installs a five-item table so the crowd can be dressed, and restore() puts all of them back.
 * state() builds each -128 body, so every test's racers share the same ids, odds and stake slot.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The race: message -128 opens RaceMenu (betting, countdown, race), its commands send the bet, -125 pays out. */
public class RaceTest {
    private Object screen;
    private Object catalogue;
    private Object map;
    private Object player;
    private int money;
    private Object transition;
    private Object gates;
    private Object tiles;

    @Before
    public void catalogue() throws Exception {
        Emulator.start();
        // the game loop stands still (transition state 0): the test runs the race's frames itself
        transition = Emulator.get("main.GameCanvas", "transitionState");
        Emulator.set("main.GameCanvas", "transitionState", 0);
        screen = Emulator.get("main.GameCanvas", "currentScreen");
        catalogue = Emulator.get("unnamed.GameData", "itemTable");
        map = Emulator.get("unnamed.Scene", "mapId");
        gates = Emulator.get("unnamed.Scene", "gates");
        tiles = Emulator.get("unnamed.Scene", "tileSheet");
        player = Emulator.get("main.GameMidlet", "player");
        money = ((int[]) Emulator.get(player, "stats"))[0];
        // one part of each category RaceMenu.fillQueue draws its crowd from
        Object table = Array.newInstance(Emulator.type("unnamed.ItemDef"), 5);
        for (int i = 0; i < 5; i++) {
            Object part = Emulator.make("unnamed.FramedItemDef");
            Emulator.set(part, "id", (short) i);
            Emulator.set(part, "sharedId", (short) -1);
            Emulator.set(part, "category", 1);
            Emulator.set(part, "bodyPart", 10 * (i + 1));
            Array.set(table, i, part);
        }
        Emulator.set("unnamed.GameData", "itemTable", table);
    }

    @After
    public void restore() throws Exception {
        Emulator.set("unnamed.GameData", "itemTable", catalogue);
        Emulator.set("unnamed.Scene", "mapId", map);
        Emulator.set("unnamed.Scene", "gates", gates);
        Emulator.set("unnamed.Scene", "tileSheet", tiles);
        Emulator.set("main.GameCanvas", "modal", null);
        ((int[]) Emulator.get(player, "stats"))[0] = money;
        if (screen != null) {
            Emulator.call(screen, "show");
        }
        Emulator.set("main.GameCanvas", "transitionState", transition);
    }

    /** Six racers of message -128: id i + 1, icon, odds, own stake, then `steps` steps of `ticks` ticks at 5 px. */
    private static Object[] state(int stake, int steps, int ticks, int time, boolean countdown, boolean betting) {
        List<Object> fields = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            fields.add(i + 1);
            fields.add((short) (1100 + i));
            fields.add(i + 2);
            fields.add(i == 3 ? stake : 0);
            fields.add((byte) steps);
            for (int step = 0; step < steps; step++) {
                fields.add((short) (ticks + i));
                fields.add((byte) 5);
            }
        }
        fields.add((short) time);
        fields.add(countdown);
        fields.add(betting);
        return fields.toArray();
    }

    private static Object race() throws Exception {
        return Emulator.call("unnamed.RaceMenu", "getInstance");
    }

    private static Vector<?> scene() throws Exception {
        return (Vector<?>) Emulator.get("unnamed.Scene", "entities");
    }

    private static Object racer(int i) throws Exception {
        return Array.get(Emulator.get(race(), "racers"), i);
    }

    /** A quick tap (pressed and released within a frame) on the icon of a racer's row in the betting window. */
    private static void tapIcon(int row) throws Exception {
        Object race = race();
        int scale = (Integer) Emulator.get("unnamed.View", "scale");
        // The point 16 × scale to the right of the list's origin, 18 × scale down, plus one
        // rowSpacing per row. Press and release are both set before a single update, so the tap
        // completes within one frame.
        Emulator.set("main.GameCanvas", "pointerX", (Integer) Emulator.get(race, "windowX") + (Integer) Emulator.get(race, "listX") + 16 * scale);
        Emulator.set("main.GameCanvas", "pointerY", (Integer) Emulator.get(race, "windowY") + (Integer) Emulator.get(race, "listY") + 18 * scale + (Byte) Emulator.get(race, "rowSpacing") * row);
        Emulator.set("main.GameCanvas", "pointerPressed", true);
        Emulator.set("main.GameCanvas", "pointerReleased", true);
        Emulator.call(race, "update");
    }

    /** Runs the race's frames (as the game loop does) until the condition holds, at most `frames`. */
    private static boolean frames(int frames, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before each frame and once more at the end, so the result is
        // false only if it still fails after `frames` frames.
        for (int i = 0; i < frames && !condition.call(); i++) {
            Emulator.call(race(), "animate");
        }
        return condition.call();
    }

    @Test
    public void raceOpensTakesTheBetRunsAndPaysOut() throws Exception {
        try (Wire wire = new Wire()) {
            Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
            Object race = race();
            assertSame(race, Emulator.get("main.GameCanvas", "currentScreen"));
            // Opening in betting mode asks for the details of racer 1 (101).
            assertEquals(1, wire.next(101).readInt());

            Emulator.set(race, "selectedRacer", 3);
            // With racer index 3 selected, the first press opens the stake panel; the second
            // press, with stake index 2, sends 100 carrying racer id 4 and 1000, and closes the
            // panel.
            Emulator.call(Emulator.get(race, "centerSoftKey"), "activate");
            assertTrue((Boolean) Emulator.get(race, "stakePanelOpen"));
            Emulator.set(race, "selectedStake", 2);
            Emulator.call(Emulator.get(race, "centerSoftKey"), "activate");
            DataInputStream bet = wire.next(100);
            assertEquals(4, bet.readInt());
            assertEquals(1000, bet.readInt());
            assertFalse((Boolean) Emulator.get(race, "stakePanelOpen"));

            Wire.dispatch(-128, state(1000, 0, 0, 20, false, true));
            assertEquals(1000, Emulator.get(racer(3), "stake"));
            // The countdown message, and then the race with two steps per racer; frames run until
            // racer 0 has left the scene.
            Wire.dispatch(-128, state(1000, 0, 0, 3, true, false));
            Wire.dispatch(-128, state(1000, 2, 4, 4, false, false));
            Object first = racer(0);
            assertTrue(frames(100, () -> !scene().contains(first)));
            Wire.dispatch(-125, 5000);
            // The 5000 payout shows a RaceRewardDialog once reward is cleared and adds 5000 to the
            // money saved in catalogue().
            assertTrue(frames(5, () -> Emulator.get(race, "reward") == null));
            assertEquals("unnamed.RaceRewardDialog", Emulator.get("main.GameCanvas", "modal").getClass().getName());
            assertEquals(money + 5000, ((int[]) Emulator.get(player, "stats"))[0]);
        }
    }

    @Test
    public void bettingAgainReplacesItsRacersAndTheCountdownKeepsThem() throws Exception {
        Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
        Object before = racer(0);
        // A second betting message builds new racers: the old racer 0 is gone, and exactly six
        // entities of type 10 remain.
        Wire.dispatch(-128, state(500, 0, 0, 15, false, true));
        assertFalse(scene().contains(before));
        int racers = 0;
        for (Object entity : scene()) {
            racers += (Byte) Emulator.get(entity, "entityType") == 10 ? 1 : 0;
        }
        assertEquals(6, racers);
        Object betting = racer(0);
        assertTrue(scene().contains(betting));
        // The countdown keeps the same racer objects and the stake of 500 from the last betting
        // message, but takes its new time of 3.
        Wire.dispatch(-128, state(0, 0, 0, 3, true, false));
        assertSame(betting, racer(0));
        assertEquals(500, Emulator.get(racer(3), "stake"));
        assertEquals((short) 3, Emulator.get(race(), "remainingTime"));
    }

    @Test
    public void racersShownMidRaceAreCaughtUpByTheSecondsRun() throws Exception {
        Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
        // 6 s: 40 ticks run; racer i's steps last 18 + i ticks, so racers 0 and 1 have finished
        Wire.dispatch(-128, state(0, 3, 18, 6, false, false));
        for (int i = 0; i < 6; i++) {
            int steps = i < 2 ? 3 : 2;
            assertEquals(steps, Emulator.get(racer(i), "step"));
            int x = (Integer) Emulator.get(racer(i), "x");
            // Racer i starts at x 20 and moves 5 px per tick for 18 + i ticks per step. For
            // example, racer 2 with two steps done lies between 20 + 2·5·20 = 220 and 20 + 3·5·20
            // = 320.
            assertTrue(x >= 20 + steps * 5 * (18 + i) && x <= 20 + 3 * 5 * (18 + i));
        }
    }

    @Test
    public void noGateOfTheCityFiresWhereTheHiddenPlayerWatches() throws Exception {
        // The scene's gates become an empty vector that the test fills after the race opens.
        Vector<Object> city = new Vector<>();
        Emulator.set("unnamed.Scene", "gates", city);
        Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
        // a gate to the rooms (map 61) where RaceMenu.sub_588 puts the hidden player this frame
        Object camera = Emulator.call("unnamed.Camera", "getInstance");
        // The gate is placed at the camera's horizontal centre, 40 × scale above the bottom of the
        // screen, and leads to map 61. After one frame, gateIndex must still be -1.
        int x = (Integer) Emulator.get(camera, "viewX") + (Integer) Emulator.get("main.GameCanvas", "centerX");
        int y = (Integer) Emulator.get(camera, "viewY") + (Integer) Emulator.get("main.GameCanvas", "screenHeight") - 40 * (Integer) Emulator.get("unnamed.View", "scale");
        Object gate = Emulator.make("unnamed.Point", x, y, 61);
        city.addElement(gate);
        Emulator.call(race(), "animate");
        assertEquals(-1, Emulator.get("unnamed.Scene", "gateIndex"));
    }

    @Test
    public void theCrowdStandsInTheRaceAndCarriesAnotherWatchersChat() throws Exception {
        Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
        List<Object> walkers = new ArrayList<>();
        for (Object entity : scene()) {
            if ((Byte) Emulator.get(entity, "entityType") == 9) {
                walkers.add(entity);
            }
        }
        // The crowd consists of 20 entities of type 9.
        assertEquals(20, walkers.size());
        // One chat line is given to exactly one walker as a speech bubble.
        Wire.dispatch(-124, "beta: hi");
        int talking = 0;
        for (Object walker : walkers) {
            talking += Emulator.get(walker, "speechBubble") != null ? 1 : 0;
        }
        assertEquals(1, talking);
    }

    @Test
    public void aTapOnARacersIconAsksForItsDetailAndBetsNothing() throws Exception {
        try (Wire wire = new Wire()) {
            Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
            assertEquals(1, wire.next(101).readInt());
            tapIcon(3);
            // Exactly five frames run; afterwards the next message is 101 for racer id 4, whose
            // body wire.last holds.
            frames(5, () -> false);
            assertEquals(101, wire.read());
            assertEquals(4, wire.last.readInt());
        }
    }

    @Test
    public void okWithNoAmountChosenClosesTheDetail() throws Exception {
        Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
        Object race = race();
        Emulator.set(race, "selectedRacer", 3);
        // as a bet placed by a tap leaves it
        Emulator.set(race, "selectedStake", -1);
        Emulator.call(Emulator.get(race, "centerSoftKey"), "activate");
        Emulator.call(Emulator.get(race, "centerSoftKey"), "activate");
        assertFalse((Boolean) Emulator.get(race, "stakePanelOpen"));
    }

    @Test
    public void aCompactScreensRowsAreTappedWhereTheyAreDrawn() throws Exception {
        Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
        // the rows' pitch open() gives on a screen 240 pixels tall or less
        Emulator.set(race(), "rowSpacing", (byte) 30);
        tapIcon(5);
        // With a row pitch of 30, a tap at row 5's position must hover racer 5.
        assertEquals(5, Emulator.get(race(), "hoveredRacer"));
    }

    @Test
    public void theCountdownDrawsFromItsFirstFrame() throws Exception {
        String image = "javax.microedition.lcdui.Image";
        // A 96×24 tile sheet cut into 24×24 frames, and an 8×40 image cached under key "1065".
        Emulator.set("unnamed.Scene", "tileSheet", Emulator.make("unnamed.SpriteSheet", Emulator.call(image, "createImage", 96, 24), 24, 24));
        // the countdown's sheet of four stacked frames, as its icon request (-80) brings it
        Emulator.call(Emulator.get("unnamed.GameData", "iconCache"), "put", "1065", Emulator.make("unnamed.RemoteImage", Emulator.call(image, "createImage", 8, 40)));
        Wire.dispatch(-128, state(0, 0, 0, 20, false, true));
        Wire.dispatch(-128, state(0, 0, 0, 3, true, false));
        // the crowd would draw the parts of the catalogue the test leaves out
        scene().clear();
        Object screen = Emulator.call(image, "createImage", 240, 320);
        // Draws the countdown once onto a 240×320 image; the test passes if no exception is
        // thrown.
        Emulator.call(race(), "draw", Emulator.call(screen, "getGraphics"));
    }
}
