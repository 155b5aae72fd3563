/*
 * Tests farm code in two ways. Some tests feed table and farm messages straight into
 * PacketHandler, which register installs as the dispatcher's handler. Others log real players in
 * at the local server that Emulator starts, then drive FarmRequests until the server's answers
 * change FarmScreen's plots, animals, store lists and the player's money. The message tests use
 * showFarm to lay out a 20 x 16 farm with two plots. The server tests use enterFarm, which
 * connects, logs in and joins map 25, and leaveFarm, which undoes that. Statics that a test
 * touches are saved first and written back in its finally block or in restore.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Farm tables (PacketHandler into FarmData), a farm action's request (FarmRequests), and the farm's
 * jobs against the stand-in, which keeps each player's farm (its hour shortened to 12 s for the tests).
 */
public class FarmTest {
    /**
     * Saved in register and restored after each test, because register swaps the handler and
     * showFarm or enterFarm change the map and the screen.
     */
    private Object handler;
    private Object screen;
    private Object map;

    @Before
    public void register() throws Exception {
        Emulator.start();
        handler = Emulator.get(Wire.dispatcher(), "handler");
        // PacketHandler then receives the dispatched messages, such as 55, 56, 51, 54 and 61.
        Emulator.set(Wire.dispatcher(), "handler", Emulator.get("unnamed.PacketHandler", "instance"));
        screen = Emulator.get("main.GameCanvas", "currentScreen");
        map = Emulator.get("unnamed.Scene", "mapId");
    }

    @After
    public void restore() throws Exception {
        Emulator.set(Wire.dispatcher(), "handler", handler);
        Emulator.set("unnamed.Scene", "mapId", map);
        if (screen != null) {
            Emulator.call(screen, "show");
        }
    }

    /**
     * Message 55 with count 1 holds one crop entry, id 7 under the given name, so tests can tell
     * two tables apart by that name.
     */
    private static void sendCrops(String name) throws Exception {
        Wire.dispatch(55, (short) 1, new byte[] {0, 1, 2, 3, 4}, (byte) 1,
                (short) 7, name, "Cob", (byte) 2, (short) 30, 10, 0, 5, 3, 1, false, (short) 0, (byte) 1, (short) 0);
    }

    /**
     * Message 56 carries one animal (3, Cow), one tool (Can) and one activity (11, Water), which
     * farmTablesAreFilledAndLookedUp reads back.
     */
    private static void sendAnimalsToolsActivities() throws Exception {
        Wire.dispatch(56, (byte) 1, (byte) 3, (byte) 1, "Cow", (short) 60, 50, 0, 8, (short) 9,
                (byte) 1, (short) 10, (byte) 1, (byte) 2, new byte[] {5, 6},
                (byte) 1, (short) 4, "Can", (short) 5, true, (byte) 1, (byte) 1, 1, 2,
                (byte) 1, (short) 11, (short) 12, "Water");
    }

    /** The player's farm on its map (20 x 16), as message 61 shows it: an empty plot and one growing crop 7. */
    private static Object showFarm() throws Exception {
        // Message 61 is addressed with the player's own id.
        int id = (Integer) Emulator.get(Emulator.get("main.GameMidlet", "player"), "id");
        sendCrops("Corn");
        sendAnimalsToolsActivities();
        // Columns and rows are set before 61 because tiles are indexed row * columns + column.
        Emulator.set("unnamed.Scene", "columns", (short) 20);
        Emulator.set("unnamed.Scene", "rows", (short) 16);
        // Set to 25 before the message; the farm message leaves mapId at 24, as
        // enteringTheFarmShowsItsPlots checks.
        Emulator.set("unnamed.Scene", "mapId", 25);
        // The count 2 matches the two plots that FarmScreen.plots holds afterwards: the empty one
        // and crop 7.
        Wire.dispatch(61, id, (byte) 2, (byte) -1, (byte) 7, (short) 30, (byte) 0, (byte) 0, false, false, false,
                (byte) 0, (byte) 0, (byte) 0, new byte[14], (byte) 1, (byte) 1);
        return Emulator.call("unnamed.FarmScreen", "getInstance");
    }

    @Test
    public void farmTablesAreFilledAndLookedUp() throws Exception {
        sendCrops("Corn");
        sendAnimalsToolsActivities();
        // Crops and animals are looked up by int ids, activities by a short; tools are read by
        // position in toolTable.
        assertEquals("Corn", Emulator.get(Emulator.call("unnamed.FarmData", "findCrop", 7), "name"));
        assertEquals("Cow", Emulator.get(Emulator.call("unnamed.FarmData", "findAnimal", 3), "name"));
        assertEquals("Can", Emulator.get(((Vector<?>) Emulator.get("unnamed.FarmData", "toolTable")).elementAt(0), "name"));
        assertEquals("Water", Emulator.get(Emulator.call("unnamed.FarmData", "findActivity", (short) 11), "name"));
    }

    @Test
    public void shortCropTableKeepsThePreviousOne() throws Exception {
        sendCrops("Corn");
        // A 55 whose leading count is 0 must leave the table as it was, so crop 7 still resolves
        // to Corn.
        Wire.dispatch(55, (short) 0, (byte) 1, (short) 8, "Rice");
        assertEquals("Corn", Emulator.get(Emulator.call("unnamed.FarmData", "findCrop", 7), "name"));
    }

    @Test
    public void imageSheetsCountDownAsTheyArrive() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2 x 2 PNG built in memory serves as the sheet bytes for message 54.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Message 51 announces one pending sheet and carries 40 for PondAnimal.pondWidth. Message
        // 54 then brings sheet 0 with its length and bytes, which takes pendingSheets to 0 and
        // fills sheetImages[0].
        Wire.dispatch(51, (byte) 1, (short) 0, (short) 0, 40, 50);
        assertEquals(1, Emulator.get("unnamed.FarmData", "pendingSheets"));
        assertEquals(40, Emulator.get("unnamed.PondAnimal", "pondWidth"));
        Wire.dispatch(54, (short) 0, (short) 1, (short) png.size(), png.toByteArray());
        assertEquals(0, Emulator.get("unnamed.FarmData", "pendingSheets"));
        assertNotNull(((Object[]) Emulator.get("unnamed.FarmData", "sheetImages"))[0]);
    }

    @Test
    public void buyingAnAnimalSendsItsIdAndCurrency() throws Exception {
        try (Wire wire = new Wire()) {
            sendAnimalsToolsActivities();
            Object cow = Emulator.call("unnamed.FarmData", "findAnimal", 3);
            // buyAnimal opens a dialog of two choices; the first sends request 71 with the animal
            // id 3 and then 1.
            Emulator.call(Emulator.call("unnamed.FarmScreen", "getInstance"), "buyAnimal", cow);
            Object dialog = Emulator.get("main.GameCanvas", "dialog");
            Vector<?> choices = (Vector<?>) Emulator.get(dialog, "items");
            assertEquals(2, choices.size());
            Emulator.call(choices.elementAt(0), "activate");
            DataInputStream request = wire.next(71);
            assertEquals(3, request.readByte());
            assertEquals(1, request.readByte());
        }
    }

    @Test
    public void enteringTheFarmShowsItsPlots() throws Exception {
        Object farm = showFarm();
        assertSame(farm, Emulator.get("main.GameCanvas", "currentScreen"));
        // Each plot's tile at row * columns + column must be 35 for the empty plot and 37 for the
        // growing one, and each plot must also sit in Scene.objects.
        assertEquals(24, Emulator.get("unnamed.Scene", "mapId"));
        Vector<?> plots = (Vector<?>) Emulator.get("unnamed.FarmScreen", "plots");
        assertEquals(2, plots.size());
        short[] tiles = (short[]) Emulator.get("unnamed.Scene", "tiles");
        int columns = (Short) Emulator.get("unnamed.Scene", "columns");
        for (int i = 0; i < 2; i++) {
            Object plot = plots.elementAt(i);
            assertEquals(i == 0 ? 35 : 37, tiles[(Integer) Emulator.get(plot, "row") * columns + (Integer) Emulator.get(plot, "column")]);
            assertTrue(((Vector<?>) Emulator.get("unnamed.Scene", "objects")).contains(plot));
        }
    }

    @Test
    public void theFarmsEdgeStopsThePlayerWhereThePlotProbeStaysOnTheMap() throws Exception {
        Object farm = showFarm();
        Object player = Emulator.get("main.GameMidlet", "player");
        Object x = Emulator.get(player, "x"), y = Emulator.get(player, "y"), state = Emulator.get(player, "animState");
        try {
            // 18 * 24 + 12 = 444 and 14 * 24 + 12 = 348 put the player at the centre of tile (18,
            // 14), next to the map's last column and row. A step of 24 down or right is blocked,
            // and animate must then run without throwing.
            Emulator.set(player, "x", 18 * 24 + 12);
            Emulator.set(player, "y", 14 * 24 + 12);
            Emulator.set(player, "animState", (byte) 0);
            assertTrue((Boolean) Emulator.call(player, "isBlocked", 0, 24));
            assertTrue((Boolean) Emulator.call(player, "isBlocked", 24, 0));
            Emulator.call(farm, "animate");
        } finally {
            Emulator.set(player, "x", x);
            Emulator.set(player, "y", y);
            Emulator.set(player, "animState", state);
        }
    }

    @Test
    public void farmKeepsGrowingItsPlotsUnderTheLostConnectionNotice() throws Exception {
        try (Wire wire = new Wire()) {
            Object farm = showFarm();
            Object plot = ((Vector<?>) Emulator.get("unnamed.FarmScreen", "plots")).elementAt(1);
            // Dropping the server side makes the game show UiTexts.connectionLost. With
            // lastGrowthTick zeroed, animate must still advance the plot's ageSeconds under that
            // notice.
            wire.dropServerSide();
            String lost = (String) Emulator.get("unnamed.UiTexts", "connectionLost");
            assertTrue(Emulator.waitFor(() -> lost.equals(Wire.shown()), 5000));
            long grown = (Long) Emulator.get(plot, "ageSeconds");
            Emulator.set(farm, "lastGrowthTick", 0L);
            Emulator.call(farm, "animate");
            assertTrue((Long) Emulator.get(plot, "ageSeconds") > grown);
        }
    }

    @Test
    public void farmsThoatAsksForTheCityAndTheOverviewsThoatForAMap() throws Exception {
        Object player = Emulator.get("main.GameMidlet", "player");
        Object level = Emulator.get(player, "level");
        Object place = Emulator.get("main.GameMidlet", "currentPlace");
        Emulator.set(player, "level", (byte) 1);
        try (Wire wire = new Wire()) {
            Emulator.call(Emulator.call("unnamed.FarmScreen", "getInstance"), "goToCity");
            // goToCity sends -1 with 8, and answering it shows the overview at level 1. The
            // overview's right soft key then sends -1 with 9 followed by 106 with 0.
            assertEquals(8, wire.next(-1).readByte());
            Wire.dispatch(-1, (byte) 8);
            Object overview = Emulator.call("unnamed.OverviewMapScreen", "getInstance");
            assertSame(overview, Emulator.get("main.GameCanvas", "currentScreen"));
            Emulator.call(Emulator.get(overview, "rightSoftKey"), "activate");
            assertEquals(9, wire.next(-1).readByte());
            assertEquals(0, wire.next(106).readByte());
        } finally {
            Emulator.set(player, "level", level);
            Emulator.set("main.GameMidlet", "currentPlace", place);
        }
    }

    /**
     * Server round trips are polled for up to 15 s, and a timeout fails with the given label.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        assertTrue(what, Emulator.waitFor(condition, 15000));
    }

    /** A new player logs in at the stand-in and goes to their farm, as the city map's gate sends them. */
    private int enterFarm(String name) throws Exception {
        Emulator.set(Wire.dispatcher(), "handler", null);          // as CityScreen.resetState leaves it for a log-in
        // mapType and mapId are kept here for leaveFarm to restore.
        mapType = Emulator.get("unnamed.CityScreen", "mapType");
        map = Emulator.get("unnamed.Scene", "mapId");
        Object login = Emulator.call("unnamed.LoginScreen", "getInstance");
        Emulator.call(Emulator.get(login, "usernameBox"), "setText", name);
        Emulator.call(Emulator.get(login, "passwordBox"), "setText", "pw");
        // Connects straight to the port Emulator put in the system properties. The id is set to -1
        // so the await below sees the id the server assigns on login.
        Emulator.call(Wire.net(), "connect", "socket://127.0.0.1:" + System.getProperty("Server-Port"));
        Object player = Emulator.get("main.GameMidlet", "player");
        Emulator.set(player, "id", -1);
        Emulator.call(Emulator.call("unnamed.CityRequests", "getInstance"), "login");
        await("logged in", () -> (Integer) Emulator.get(Emulator.get("main.GameMidlet", "player"), "id") > 0);
        // Joining park 25 takes the player to their farm; farmShown waits for mapId 24, farmId
        // equal to the player's id and a plot list.
        Emulator.call(Emulator.call("unnamed.ServerRequests", "getInstance"), "doJoinPark", 25, 0);
        return farmShown();
    }

    private static int farmShown() throws Exception {
        int id = (Integer) Emulator.get(Emulator.get("main.GameMidlet", "player"), "id");
        await("on the farm", () -> (Integer) Emulator.get("unnamed.Scene", "mapId") == 24
                && (Integer) Emulator.get("unnamed.FarmScreen", "farmId") == id && plots() != null);
        return id;
    }

    private Object mapType;

    private void leaveFarm() throws Exception {
        // Restores mapType and mapId, disconnects, closes any dialog and shows the screen from the
        // game's start, so the next test begins as before enterFarm.
        Emulator.set("unnamed.CityScreen", "mapType", mapType);
        Emulator.set("unnamed.Scene", "mapId", map);
        Emulator.call(Wire.net(), "disconnect");
        Emulator.call("main.GameCanvas", "closeDialog");
        Emulator.call(Emulator.firstScreen, "show");
    }

    private static Vector<?> plots() throws Exception {
        return (Vector<?>) Emulator.get("unnamed.FarmScreen", "plots");
    }

    private static Vector<?> animals() throws Exception {
        return (Vector<?>) Emulator.get("unnamed.FarmScreen", "animals");
    }

    private static Object plot(int i) throws Exception {
        return plots().elementAt(i);
    }

    private static int plotField(int i, String name) throws Exception {
        return (Integer) Emulator.get(plot(i), name);
    }

    /** The count held of an id in one of FarmScreen's store lists (seeds, produce, tools). */
    private static int held(String list, int id) throws Exception {
        // An id missing from the list counts as 0 held.
        Object entry = Emulator.call("unnamed.ItemStack", "find", Emulator.get("unnamed.FarmScreen", list), id);
        return entry == null ? 0 : (Integer) Emulator.get(entry, "count");
    }

    private static int money(int slot) throws Exception {
        // The purchase tests expect slot 0 to start at 1000 for a new player; sellingAndSowing
        // checks it against the price times the count sold.
        return ((int[]) Emulator.get(Emulator.get("main.GameMidlet", "player"), "stats"))[slot];
    }

    private static Object requests() throws Exception {
        return Emulator.call("unnamed.FarmRequests", "getInstance");
    }

    @Test
    public void aPlotIsSownCaredForHarvestedClearedAndSownAgainAndItsCropSold() throws Exception {
        try {
            int farm = enterFarm("grower");
            Object net = requests();
            // Sowing plot 0 with seed 1 leaves 4 of that seed. Plot 2 starts with pests, and tool
            // 124 clears them, leaving 1 of that tool.
            Emulator.call(net, "sow", farm, 0, 1);
            await("sown", () -> plotField(0, "seedId") == 1);
            assertEquals(4, held("seeds", 1));
            assertTrue((Boolean) Emulator.get(plot(2), "hasPests"));
            Emulator.call(net, "useTool", farm, 2, 124);
            await("sprayed", () -> !(Boolean) Emulator.get(plot(2), "hasPests"));
            assertEquals(1, held("tools", 124));
            // With the 12 s farm hour, 6.5 s is about 32 farm minutes, enough for plot 2 to be
            // harvested; the harvest must raise the stored produce and leave stage 6.
            Thread.sleep(6500);
            int stored = held("produce", 1);
            Emulator.call(net, "harvest", farm, 2);
            await("harvested", () -> held("produce", 1) > stored);
            assertEquals(6, plotField(2, "stage"));
            // Three sows go in a row on the harvested plot, the middle one with seed -1. Only the
            // outcome is checked: stage 0 and one more seed used, 3 left.
            Emulator.call(net, "sow", farm, 2, 1);
            Emulator.call(net, "sow", farm, 2, -1);
            Emulator.call(net, "sow", farm, 2, 1);
            await("sown again after clearing", () -> plotField(2, "stage") == 0);
            assertEquals(3, held("seeds", 1));
            int cash = money(0);
            int crop = held("produce", 1);
            // Selling crop 1 must empty it from produce and add 5 per unit; for example, 4 units
            // add 20.
            Emulator.call(net, "sell", 1);
            await("sold", () -> held("produce", 1) == 0);
            assertEquals(cash + 5 * crop, money(0));
        } finally {
            leaveFarm();
        }
    }

    @Test
    public void seedsAreBoughtWithMoneyAndNotWithout() throws Exception {
        try {
            enterFarm("buyer");
            Emulator.call(requests(), "sendUse", (short) 2, (byte) 3, 1);
            // Buying 3 of seed 2 costs 20 each, so the balance goes from 1000 to 940.
            await("bought", () -> held("seeds", 2) == 3);
            assertEquals(1000 - 3 * 20, money(0));
            // Cleared first so the await sees the answer to this second request, not the first.
            Emulator.set("unnamed.ItemListScreen", "dirty", false);
            // The same purchase paid from slot 2, where the player has 0, must be refused: the
            // refusal text is shown, seed 2 stays at 3 and slot 2 stays 0.
            Emulator.call(requests(), "sendUse", (short) 2, (byte) 1, 2);
            await("answered", () -> (Boolean) Emulator.get("unnamed.ItemListScreen", "dirty"));
            await("refusal shown", () -> String.valueOf(Wire.shown()).startsWith("Không đủ tiền"));
            assertEquals(3, held("seeds", 2));
            assertEquals(0, money(2));
        } finally {
            leaveFarm();
        }
    }

    @Test
    public void animalsBoughtOnTheFarmJoinThePenAndTheirHungerReachesIt() throws Exception {
        try {
            int farm = enterFarm("keeper");
            // Each animal costs 30, so two leave 1000 - 60 = 940, and the second await waits for
            // both to be in the pen.
            Emulator.call(requests(), "buyAnimal", 50, 1);
            await("in the pen", () -> animals().size() == 1 && plots() != null);
            Emulator.call(requests(), "buyAnimal", 50, 1);
            await("both in the pen", () -> animals().size() == 2 && plots() != null);
            assertEquals(1000 - 2 * 30, money(0));
            // The awaits poll this one array, so they rely on the game changing it in place.
            boolean[] needs = (boolean[]) Emulator.get(animals().elementAt(1), "needs");
            Thread.sleep(6500);                                   // 30 farm minutes: hungry
            Emulator.call(requests(), "requestIcon", (short) 1);  // any request; the farm's changes go first
            await("hungry", () -> needs[0]);
            // Tool 121 on the second animal must clear its hunger flag.
            Emulator.call(requests(), "useTool", farm, 1, 121);
            await("fed", () -> !needs[0]);
        } finally {
            leaveFarm();
        }
    }

    @Test
    public void theStorehouseFacedOnTheFarmOpensItsMenuAndItsUpgradeIsPaidFor() throws Exception {
        try {
            enterFarm("builder");
            Object farm = Emulator.call("unnamed.FarmScreen", "getInstance");
            Object player = Emulator.get("main.GameMidlet", "player");
            Emulator.set(player, "x", 10 * 24 + 12);         // left of the storehouse (FarmScreen.storehouseAnchor), facing it
            Emulator.set(player, "y", 2 * 24 + 12);
            Emulator.set(player, "heading", (byte) 0);
            // animate lets the farm notice the storehouse being faced. The centre soft key then
            // opens MenuPopup, whose last item is the upgrade.
            Emulator.call(farm, "animate");
            Emulator.call(Emulator.get(farm, "centerSoftKey"), "activate");
            Object upgrade = ((Vector<?>) Emulator.get(Emulator.call("unnamed.MenuPopup", "getInstance"), "items")).lastElement();
            assertEquals("Nâng cấp kho", Emulator.get(upgrade, "label"));
            Emulator.call(farm, "onMenuCommand", Emulator.get(upgrade, "commandId"), -1);
            await("asked", () -> String.valueOf(Wire.shown()).startsWith("Nâng cấp kho giá"));
            // Confirming the dialog's first choice pays 80 and starts the storehouse's upgrade
            // timer.
            Emulator.call(((Vector<?>) Emulator.get(Emulator.get("main.GameCanvas", "dialog"), "items")).elementAt(0), "activate");
            await("paid", () -> money(0) == 1000 - 80);
            assertTrue((Integer) Emulator.get(Emulator.get("unnamed.FarmScreen", "storehouse"), "upgradeSeconds") > 0);
        } finally {
            leaveFarm();
        }
    }

    @Test
    public void autoReloginLogsBackInWhenTheLineDrops() throws Exception {
        try {
            enterFarm("again");
            Emulator.set("unnamed.AutoReloginAction", "enabled", true);
            // With auto-relogin on, a lost connection must not return to the overview within 3 s.
            // Backdating WaitScreenTask.startTime by 40000 ms ends that wait at once.
            Emulator.call(Wire.dispatcher(), "onConnectionLost");
            Object overview = Emulator.type("unnamed.OverviewMapScreen");
            Thread.sleep(3000);                                   // the wait before logging in again is 40 s
            assertTrue(Emulator.get("main.GameCanvas", "currentScreen").getClass() != overview);
            Emulator.set("unnamed.WaitScreenTask", "startTime", System.currentTimeMillis() - 40000);
            await("logged in again", () -> Emulator.get("main.GameCanvas", "currentScreen").getClass() == overview
                    && (Integer) Emulator.get(Emulator.get("main.GameMidlet", "player"), "id") > 0);
            // The same name must be back, and enabled must read true again; finally switches it
            // off whatever happened.
            assertEquals("again", Emulator.get(Emulator.get("main.GameMidlet", "player"), "nameText"));
            await("switched on again", () -> (Boolean) Emulator.get("unnamed.AutoReloginAction", "enabled"));
        } finally {
            Emulator.set("unnamed.AutoReloginAction", "enabled", false);
            leaveFarm();
        }
    }

    @Test
    public void aTapOnTheBuyLandCellIsTakenAndTheFarmGoesOn() throws Exception {
        try {
            int id = enterFarm("surveyor");
            Object farm = Emulator.call("unnamed.FarmScreen", "getInstance");
            // cell is the plot count, the index of the first cell after the plots. Each block of
            // 12 cells is 3 columns of 4 rows from its anchor; for example, cell 3 gives block 0,
            // column x + 0, row y + 3.
            int cell = plots().size(), tile = (Integer) Emulator.get("unnamed.Scene", "tileSize");
            Object block = ((Object[]) Emulator.get(farm, "blockAnchors"))[cell / 12];
            int column = (Integer) Emulator.get(block, "x") + cell % 12 / 4, row = (Integer) Emulator.get(block, "y") + cell % 4;
            Emulator.call(farm, "requestFarm", id, true);             // the farm's refresh lays out its plots and that cell
            // The farm's refresh writes 51 at that cell once it is laid out.
            await("laid out", () -> ((short[]) Emulator.get("unnamed.Scene", "cells"))[row * (Short) Emulator.get("unnamed.Scene", "columns") + column] == 51);
            Object player = Emulator.get("main.GameMidlet", "player");
            Emulator.set(player, "x", 5 * tile + 12);         // near the plots, so that the cell is in view
            Emulator.set(player, "y", 7 * tile + 12);
            Object camera = Emulator.call("unnamed.Camera", "getInstance");
            // Waits until viewX holds for 300 ms, so the screen point computed from the camera
            // stays right.
            await("the view still", () -> {
                Object at = Emulator.get(camera, "viewX");
                Thread.sleep(300);
                return at.equals(Emulator.get(camera, "viewX"));
            });
            // Tile centre minus the camera's view origin gives the point on screen.
            int x = column * tile + tile / 2 - (Integer) Emulator.get(camera, "viewX");
            int y = row * tile + tile / 2 - (Integer) Emulator.get(camera, "viewY");
            Object canvas = Emulator.get("main.GameCanvas", "instance");
            Emulator.call(canvas, "handlePointerPressed", x, y);
            // The canvas clears its pressed flag once it has handled the press, and the farm must
            // record the press as on a plot; the release is checked the same way.
            await("press taken", () -> !(Boolean) Emulator.get("main.GameCanvas", "pointerPressed"));
            assertTrue((Boolean) Emulator.get(farm, "pressedOnPlot"));
            Emulator.call(canvas, "handlePointerReleased", x, y);
            await("release taken", () -> !(Boolean) Emulator.get("main.GameCanvas", "pointerReleased"));
        } finally {
            leaveFarm();
        }
    }

    @Test
    public void theCareTasksLeaveTheBusyStateWhenTheirAnswerNeverComes() throws Exception {
        Object animals = Emulator.get("unnamed.FarmScreen", "animals");
        try (Wire wire = new Wire()) {
            showFarm();
            // One animal with water 50 and one plot with pests give both care actions something to
            // do.
            Object animal = Emulator.make("unnamed.FarmAnimal");
            Emulator.set(animal, "water", 50);
            Vector<Object> pen = new Vector<>();
            pen.addElement(animal);
            Emulator.set("unnamed.FarmScreen", "animals", pen);
            Emulator.set(plot(1), "hasPests", true);
            Emulator.call(Emulator.make("unnamed.BulkWaterAction"), "execute");
            // Each action's 65 request is read and never answered; both tasks must still leave
            // their busy flags within 25 s, and both task states must end not running.
            wire.next(65);
            Emulator.call(Emulator.make("unnamed.TendPlotsAction"), "execute");
            wire.next(65);
            assertTrue(Emulator.waitFor(() -> !(Boolean) Emulator.get("unnamed.BulkWaterAction", "running")
                    && !(Boolean) Emulator.get("unnamed.TendPlotsAction", "checking"), 25000));
            assertFalse((Boolean) Emulator.get("unnamed.AnimalTaskState", "running"));
            assertFalse((Boolean) Emulator.get("unnamed.PlotTaskState", "running"));
        } finally {
            // Puts the saved animal list back and closes any dialog the tasks left open.
            Emulator.set("unnamed.FarmScreen", "animals", animals);
            Emulator.call("main.GameCanvas", "closeDialog");
        }
    }

    @Test
    public void quickCareSendsItsRepeatedCareToTheFlaggedPlotItself() throws Exception {
        Object animals = Emulator.get("unnamed.FarmScreen", "animals");
        try (Wire wire = new Wire()) {
            showFarm();
            // An empty pen keeps the round to the plots only.
            Emulator.set("unnamed.FarmScreen", "animals", new Vector<Object>());
            Emulator.set(plot(1), "age", 100);                // crop 7 is ripe at 120 minutes
            Emulator.set(plot(1), "fertility", 50);
            Emulator.call(Emulator.make("unnamed.AutoFarmTask"), "execute");
            DataInputStream request;
            int slot;
            // AutoFarmTask sends several 65 requests, each an int, a slot byte and an action
            // short. The loop skips them until action 111, whose slot must be 1, the plot set up
            // above.
            do {
                request = wire.next(65);
                request.readInt();
                slot = request.readByte();
            } while (request.readShort() != 111);
            assertEquals(1, slot);
        } finally {
            // Cleared so the task can finish; the test then waits for the round to end before
            // restoring the animals.
            Emulator.set("unnamed.Flags", "waitMove", false);
            await("round over", () -> !(Boolean) Emulator.get("unnamed.AutoFarmTask", "running"));
            Emulator.set("unnamed.FarmScreen", "animals", animals);
        }
    }

    @Test
    public void clearingAllTheLandRunsToItsEndMessage() throws Exception {
        try {
            int farm = enterFarm("tiller");
            // Clearing all the land must run to its end message and leave plot 2 with seedId -1.
            // Sowing seed 1 there then leaves 4 of it.
            Emulator.call(Emulator.make("unnamed.ClearLandAction", true), "execute");
            await("its end message", () -> "Đã làm đất xong! Gieo hạt luôn?".equals(Wire.shown()));
            assertEquals(-1, plotField(2, "seedId"));
            Emulator.call(requests(), "sow", farm, 2, 1);
            await("sown on the cleared plot", () -> held("seeds", 1) == 4);
            assertEquals(1, plotField(2, "seedId"));
        } finally {
            leaveFarm();
        }
    }
}
