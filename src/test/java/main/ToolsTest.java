/*
 * Exercises tools-menu features through the real actions and panels: saving login accounts into a
 * record store, auto-chat lines and their interval, the search on map 23, and the tools menu's
 * placement and scrolling. The account tests read the store back with Tools.loadString, while the
 * chat and search tests read the game's outgoing messages through a Wire. clearStore empties the
 * store and keeps what the login boxes held, and restoreLoginBoxes writes it back, because
 * saveAccount overwrites those boxes.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Saved accounts (AddAccountAction) and the auto-chat settings read back by RepeatChatAction. */
public class ToolsTest {
    /**
     * Record store name shared by AddAccountAction and loadString; it is deleted before each test
     * so saved accounts do not carry over between tests.
     */
    private static final String STORE = "taikhoan";

    private String[] typed;

    @Before
    public void clearStore() throws Exception {
        Emulator.start();
        Emulator.call("unnamed.GameData", "deleteStore", STORE);
        // Index 0 holds the username box's text and index 1 the password box's.
        typed = new String[] {(String) Emulator.call(box("usernameBox"), "getText"), (String) Emulator.call(box("passwordBox"), "getText")};
    }

    @After
    public void restoreLoginBoxes() throws Exception {
        Emulator.call(box("usernameBox"), "setText", typed[0]);
        Emulator.call(box("passwordBox"), "setText", typed[1]);
    }

    private static Object box(String name) throws Exception {
        return Emulator.get(Emulator.call("unnamed.LoginScreen", "getInstance"), name);
    }

    /** Types into the login screen's boxes and runs the tools menu's "save account" action. */
    private static String saveAccount(String name, String password) throws Exception {
        Emulator.call(box("usernameBox"), "setText", name);
        Emulator.call(box("passwordBox"), "setText", password);
        Emulator.call(Emulator.make("unnamed.AddAccountAction"), "execute");
        // The text must be read before closeDialog, because shown() returns null once the box is
        // hidden.
        String shown = Wire.shown();
        // Closing here means the next call sees only its own message.
        Emulator.call("main.GameCanvas", "closeDialog");
        return shown;
    }

    private static Object stored() throws Exception {
        return Emulator.call("unnamed.Tools", "loadString", STORE);
    }

    @Test
    public void accountWithoutPasswordIsRefused() throws Exception {
        // An empty password is refused and nothing is written, so the store stays absent and
        // loadString returns null.
        assertEquals("Nhập tài khoản và mật khẩu!", saveAccount("anna", ""));
        assertNull(stored());
    }

    @Test
    public void accountsAreAddedOnceEach() throws Exception {
        assertEquals("Thêm tài khoản thành công!", saveAccount("anna", "pw1"));
        assertEquals("Thêm tài khoản thành công!", saveAccount("ben", "pw2"));
        // A second save under an existing name is refused even with a different password; the name
        // alone is enough.
        assertEquals("Tài khoản đã tồn tại!", saveAccount("anna", "other"));
        // Entries are stored as name|password, one per line in the order added, with no trailing
        // newline; anna keeps pw1.
        assertEquals("anna|pw1\nben|pw2", stored());
    }

    @Test
    public void autoChatSendsTheEditedLinesAtTheEditedInterval() throws Exception {
        try (Wire wire = new Wire()) {
            Object editor = Emulator.make("unnamed.MessageEditor");
            Object box = Emulator.get(editor, "editor");
            // The two lines in the editor are sent later as two separate chat messages.
            Emulator.call(box, "setString", "hello\nworld");
            Emulator.call(editor, "commandAction", Emulator.get(editor, "saveCommand"), box);
            Object panel = Emulator.get("main.GameCanvas", "panel");
            // The panel's text is the interval; the finally block sets intervalSeconds back to 60
            // afterwards.
            Emulator.call(Emulator.get(panel, "textBox"), "setText", "1");
            Emulator.call(Emulator.get(panel, "leftSoftKey"), "activate");
            // true starts the repetition. The false action in finally stops it even when an
            // assertion fails, so it does not keep sending after the test.
            Emulator.call(Emulator.make("unnamed.RepeatChatAction", true), "execute");
            try {
                // Each line goes out as its own 55 message, in the order it was written.
                assertEquals("hello", wire.next(55).readUTF());
                assertEquals("world", wire.next(55).readUTF());
            } finally {
                Emulator.call(Emulator.make("unnamed.RepeatChatAction", false), "execute");
                Emulator.set("unnamed.RepeatChatAction", "intervalSeconds", 60);
            }
        }
    }

    @Test
    public void searchOnMap23SendsTheNumberAndChannelAndShowsWhatIsFound() throws Exception {
        Object screen = Emulator.get("main.GameCanvas", "currentScreen");
        // The map, handler, worn items and screen are saved here, and all are restored in the
        // finally block, which also clears AutoChatAction.running.
        Object map = Emulator.get("unnamed.Scene", "mapId");
        Object handler = Emulator.get(Wire.dispatcher(), "handler");
        Object player = Emulator.get("main.GameMidlet", "player");
        Object bag = Emulator.get(player, "items");
        Emulator.set(player, "items", new Vector<Object>());
        Emulator.call("unnamed.ServerMessageHandler", "register");
        // The search is checked only with mapId set to 23.
        Emulator.set("unnamed.Scene", "mapId", 23);
        try (Wire wire = new Wire()) {
            ItemsTest.sendItems();
            Emulator.call(Emulator.make("unnamed.AutoChatTypeAction", -1), "execute");
            Object panel = Emulator.get("main.GameCanvas", "panel");
            Emulator.call(Emulator.get(panel, "textBox"), "setText", "3");
            Emulator.call(Emulator.get(panel, "leftSoftKey"), "activate");
            // The request goes out only after MenuPopup's entry 0 is chosen.
            Emulator.call(Emulator.call("unnamed.MenuPopup", "getInstance"), "onCommand", 0, 0);
            DataInputStream request = wire.next(-78);
            // The 3 typed into the panel leads the request, followed by a byte and a short.
            assertEquals(3, request.readInt());
            assertEquals(0, request.readByte());
            assertEquals(5, request.readShort());
            // The reply lists one row, with id 0 and the name Hat, which ends up as the item name
            // of the list's first row.
            Wire.dispatch(-78, (byte) 0, -1, (byte) 3, "Found", (short) 1, (short) 0, "Hat");
            Object list = Emulator.call("unnamed.ItemListScreen", "getInstance");
            assertSame(list, Emulator.get("main.GameCanvas", "currentScreen"));
            Object row = ((Vector<?>) ((Object[]) Emulator.get(list, "itemLists"))[0]).elementAt(0);
            assertEquals("Hat", Emulator.get(Emulator.get(row, "itemDef"), "name"));
        } finally {
            Emulator.set("unnamed.AutoChatAction", "running", false);
            Emulator.set("unnamed.Scene", "mapId", map);
            Emulator.set(Wire.dispatcher(), "handler", handler);
            Emulator.set(player, "items", bag);
            // Shows the saved screen only if one existed, since there may be no current screen
            // when this test runs.
            if (screen != null) {
                Emulator.call(screen, "show");
            }
        }
    }

    @Test
    public void toolsMenuAndChatLineStayAboveTheSoftKeyBar() throws Exception {
        // bar is the y where the soft-key bar begins: the clip height minus the bar's height, for
        // example 320 - 30 = 290.
        int bar = (Integer) Emulator.get("main.GameCanvas", "clipHeight") - (Integer) Emulator.call("unnamed.Skin", "barHeight");
        Emulator.call(Emulator.make("unnamed.OpenMenuAction"), "execute");
        Object menu = Emulator.call("unnamed.MenuPopup", "getInstance");
        // The bottom edge is measured while the menu is open, before onCommand acts on it.
        int menuBottom = (Integer) Emulator.get(menu, "y") + (Integer) Emulator.get(menu, "height");
        Emulator.call(menu, "onCommand", 1, 0);
        assertTrue(menuBottom <= bar);
        Object input = Emulator.call("unnamed.InputScreen", "getInstance");
        // layoutTextBox is called directly so that the box has its position before it is measured.
        Emulator.call(input, "layoutTextBox");
        Object box = Emulator.get(input, "textBox");
        assertTrue((Integer) Emulator.get(box, "y") + (Integer) Emulator.get(box, "height") <= bar);
    }

    @Test
    public void keysCentreTheSelectedRowOfTheToolsMenuInItsHeight() throws Exception {
        Emulator.call(Emulator.make("unnamed.OpenMenuAction"), "execute");
        Object menu = Emulator.call("unnamed.MenuPopup", "getInstance");
        try {
            // Four presses of key -2 move the selection from row 0 to row 4.
            for (int i = 0; i < 4; i++) {
                Emulator.press(-2);
            }
            int row = (Integer) Emulator.get(menu, "itemSize");
            // Met when row 4's centre, 4 * row + row / 2, lies at the middle of the visible
            // height. With a row of 20 and a height of 100 that centre is 90, so scrollTarget must
            // reach 40. The condition is polled for up to 5000 ms rather than checked once.
            assertTrue(Emulator.waitFor(() -> (Integer) Emulator.get(menu, "selected") == 4
                    && (Integer) Emulator.get(menu, "scrollTarget") + (Integer) Emulator.get(menu, "height") / 2 == 4 * row + row / 2, 5000));
        } finally {
            // Placed in finally so that it runs whether or not the wait succeeds.
            Emulator.call(menu, "onCommand", 1, 0);
        }
    }
}
