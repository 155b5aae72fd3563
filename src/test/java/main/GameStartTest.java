/*
 * Walks a new user from the title screen to the city map with key events only. Setup deletes the
 * saved accounts, each press first waits for any screen transition to end, and await polls game
 * fields for up to 30 seconds after each step because the game answers keys asynchronously. logOut
 * disconnects, empties both login boxes and shows the title again, so the next test starts from
 * the title. The second test checks that a log-in without a password keeps the login screen
 * current and leaves the connection closed.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start and log-in as a new user goes through them, with keys: title screen, login screen, an
 * account saved and picked with the login screen's own menu, log-in at the stand-in server, the
 * city overview, the map with the player's avatar.
 */
public class GameStartTest {
    /**
     * LEFT and RIGHT are soft keys here, unlike the arrow codes in FishingTest.
     */
    private static final int LEFT = -6;
    private static final int RIGHT = -7;
    private static final int FIRE = -5;
    private static final int DOWN = -2;
    /**
     * Timeout in milliseconds for every await.
     */
    private static final long WAIT = 30000;

    private Object title;
    private Object login;

    @Before
    public void showTitle() throws Exception {
        Emulator.start();
        title = Emulator.call("unnamed.LogoScreen", "getInstance");
        login = Emulator.call("unnamed.LoginScreen", "getInstance");
        // Clears the account store, so no account saved by an earlier run shows in the login menu.
        Emulator.call("unnamed.GameData", "deleteStore", "taikhoan");
        if (screen() != title) {
            // another test ran first and left the game elsewhere: show the first screen again
            Emulator.call("main.GameCanvas", "closeDialog");
            Emulator.call(title, "show");
        }
    }

    @After
    public void logOut() throws Exception {
        Emulator.call(Wire.net(), "disconnect");
        Emulator.call("main.GameCanvas", "closeDialog");
        // LoginScreen is a singleton, so text left in its boxes would carry into the next test.
        Emulator.call(box("usernameBox"), "setText", "");
        Emulator.call(box("passwordBox"), "setText", "");
        Emulator.call(title, "show");
    }

    private static Object screen() throws Exception {
        return Emulator.get("main.GameCanvas", "currentScreen");
    }

    private Object box(String name) throws Exception {
        return Emulator.get(login, name);
    }

    private static String text(Object box) throws Exception {
        return (String) Emulator.call(box, "getText");
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        assertTrue(what, Emulator.waitFor(condition, WAIT));
    }

    /** A key press and release; the game drops keys while a screen slides in, so that ends first. */
    private static void press(int key) throws Exception {
        // transitionState is -1 when no screen is sliding in.
        await("screen transition ended", () -> (Integer) Emulator.get("main.GameCanvas", "transitionState") == -1);
        Emulator.display().keyPressed(key);
        Emulator.display().keyReleased(key);
    }

    private static void type(String letters) throws Exception {
        for (char c : letters.toCharArray()) {
            // Each character is sent as its own key code.
            press(c);
        }
    }

    /** From the title to the login screen with the title's left soft key ("Chọn"). */
    private void openLogin() throws Exception {
        // The soft key must exist before pressing it, or the press does nothing.
        await("title soft keys shown", () -> screen() == title && Emulator.get(title, "leftSoftKey") != null);
        press(LEFT);
        await("login screen current", () -> screen() == login);
        Emulator.call(box("usernameBox"), "setText", "");
        Emulator.call(box("passwordBox"), "setText", "");
    }

    @Test
    public void newUserLogsInAndStandsOnTheCityMap() throws Exception {
        assertSame(title, Emulator.firstScreen);
        assertSame(Emulator.get("main.GameCanvas", "instance"), Emulator.display().getCurrent());
        openLogin();

        type("tester");
        await("name typed", () -> "tester".equals(text(box("usernameBox"))));
        // DOWN moves the focus to the password box, selection 1.
        press(DOWN);
        await("password box focused", () -> (Integer) Emulator.get(login, "selection") == 1);
        type("secret");
        await("password typed", () -> "secret".equals(text(box("passwordBox"))));

        // The menu singleton is fetched first, so the overlay can be compared by identity.
        Object menu = Emulator.call("unnamed.MenuPopup", "getInstance");
        press(FIRE);
        await("login menu open", () -> Emulator.get("main.GameCanvas", "overlay") == menu);
        // LEFT in the login menu saves the typed account, and FIRE then closes the success
        // message.
        press(LEFT);
        await("account saved", () -> "Thêm tài khoản thành công!".equals(Wire.shown()));
        press(FIRE);
        await("message closed", () -> Wire.shown() == null);

        // Emptied so the pick below must fill both boxes from the saved account.
        Emulator.call(box("usernameBox"), "setText", "");
        Emulator.call(box("passwordBox"), "setText", "");
        press(FIRE);
        await("login menu open again", () -> Emulator.get("main.GameCanvas", "overlay") == menu);
        press(DOWN);
        await("saved account selected", () -> (Integer) Emulator.get(menu, "selected") == 1);
        press(LEFT);
        await("saved account picked", () -> "tester".equals(text(box("usernameBox"))) && "secret".equals(text(box("passwordBox"))));

        // LEFT now logs in with the picked account, and the overview screen is recognised by its
        // class.
        press(LEFT);
        Object overview = Emulator.type("unnamed.OverviewMapScreen");
        await("city overview after log-in", () -> screen() != null && screen().getClass() == overview);
        Object player = Emulator.get("main.GameMidlet", "player");
        assertEquals("tester", Emulator.get(player, "nameText"));
        assertTrue((Boolean) Emulator.call(Wire.net(), "isConnected"));

        // RIGHT leaves the overview for the city map, where the same player object must stand in
        // the scene on map 0.
        press(RIGHT);
        Object city = Emulator.call("unnamed.CityScreen", "getInstance");
        await("city map current", () -> screen() == city);
        assertSame(player, Emulator.get("main.GameMidlet", "player"));
        assertTrue(((Vector<?>) Emulator.get("unnamed.Scene", "entities")).contains(player));
        assertEquals((byte) 0, Emulator.get("unnamed.CityScreen", "mapType"));
        assertEquals(0, Emulator.get("unnamed.Scene", "mapId"));
    }

    @Test
    public void logInWithoutPasswordIsRefusedOnTheLoginScreen() throws Exception {
        openLogin();
        type("tester");
        await("name typed", () -> "tester".equals(text(box("usernameBox"))));
        // With the password box empty, LEFT only shows a message and opens no connection.
        press(LEFT);
        await("message shown", () -> "Nhập tài khoản và mật khẩu!".equals(Wire.shown()));
        assertSame(login, screen());
        assertFalse((Boolean) Emulator.call(Wire.net(), "isConnected"));
        press(FIRE);
        await("message closed", () -> Wire.shown() == null);
    }
}
