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

/** Saved accounts (AddAccountAction) and the auto-chat settings read back by Class_40dc. */
public class ToolsTest {
    private static final String STORE = "taikhoan";

    private String[] typed;

    @Before
    public void clearStore() throws Exception {
        Emulator.start();
        Emulator.call("unnamed.Class_344c", "sub_93b", STORE);
        typed = new String[] {(String) Emulator.call(box("var_264"), "sub_4a6"), (String) Emulator.call(box("var_29a"), "sub_4a6")};
    }

    @After
    public void restoreLoginBoxes() throws Exception {
        Emulator.call(box("var_264"), "sub_4b7", typed[0]);
        Emulator.call(box("var_29a"), "sub_4b7", typed[1]);
    }

    private static Object box(String name) throws Exception {
        return Emulator.get(Emulator.call("unnamed.Class_4344", "sub_11b"), name);
    }

    /** Types into the login screen's boxes and runs the tools menu's "save account" action. */
    private static String saveAccount(String name, String password) throws Exception {
        Emulator.call(box("var_264"), "sub_4b7", name);
        Emulator.call(box("var_29a"), "sub_4b7", password);
        Emulator.call(Emulator.make("unnamed.AddAccountAction"), "sub_e");
        String shown = Wire.shown();
        Emulator.call("main.GameCanvas", "closeDialog");
        return shown;
    }

    private static Object stored() throws Exception {
        return Emulator.call("unnamed.Class_3778", "sub_3d0", STORE);
    }

    @Test
    public void accountWithoutPasswordIsRefused() throws Exception {
        assertEquals("Nhập tài khoản và mật khẩu!", saveAccount("anna", ""));
        assertNull(stored());
    }

    @Test
    public void accountsAreAddedOnceEach() throws Exception {
        assertEquals("Thêm tài khoản thành công!", saveAccount("anna", "pw1"));
        assertEquals("Thêm tài khoản thành công!", saveAccount("ben", "pw2"));
        assertEquals("Tài khoản đã tồn tại!", saveAccount("anna", "other"));
        assertEquals("anna|pw1\nben|pw2", stored());
    }

    @Test
    public void autoChatSendsTheEditedLinesAtTheEditedInterval() throws Exception {
        try (Wire wire = new Wire()) {
            Object editor = Emulator.make("unnamed.MessageEditor");
            Object box = Emulator.get(editor, "editor");
            Emulator.call(box, "setString", "hello\nworld");
            Emulator.call(editor, "commandAction", Emulator.get(editor, "saveCommand"), box);
            Object panel = Emulator.get("main.GameCanvas", "panel");
            Emulator.call(Emulator.get(panel, "var_3d1"), "sub_4b7", "1");
            Emulator.call(Emulator.get(panel, "var_322"), "sub_a8");
            Emulator.call(Emulator.make("unnamed.Class_40dc", true), "sub_e");
            try {
                assertEquals("hello", wire.next(55).readUTF());
                assertEquals("world", wire.next(55).readUTF());
            } finally {
                Emulator.call(Emulator.make("unnamed.Class_40dc", false), "sub_e");
                Emulator.set("unnamed.Class_40dc", "var_4a9", 60);
            }
        }
    }

    @Test
    public void searchOnMap23SendsTheNumberAndChannelAndShowsWhatIsFound() throws Exception {
        Object screen = Emulator.get("main.GameCanvas", "currentScreen");
        Object map = Emulator.get("unnamed.Class_bdc", "var_41");
        Object handler = Emulator.get(Wire.dispatcher(), "var_106");
        Object player = Emulator.get("main.GameMidlet", "var_887");
        Object bag = Emulator.get(player, "items");
        Emulator.set(player, "items", new Vector<Object>());
        Emulator.call("unnamed.ServerMessageHandler", "register");
        Emulator.set("unnamed.Class_bdc", "var_41", 23);
        try (Wire wire = new Wire()) {
            ItemsTest.sendItems();
            Emulator.call(Emulator.make("unnamed.Class_42a9", -1), "sub_e");
            Object panel = Emulator.get("main.GameCanvas", "panel");
            Emulator.call(Emulator.get(panel, "var_3d1"), "sub_4b7", "3");
            Emulator.call(Emulator.get(panel, "var_322"), "sub_a8");
            Emulator.call(Emulator.call("unnamed.Class_aea", "sub_43"), "sub_c9d", 0, 0);
            DataInputStream request = wire.next(-78);
            assertEquals(3, request.readInt());
            assertEquals(0, request.readByte());
            assertEquals(5, request.readShort());
            Wire.dispatch(-78, (byte) 0, -1, (byte) 3, "Found", (short) 1, (short) 0, "Hat");
            Object list = Emulator.call("unnamed.ItemListScreen", "getInstance");
            assertSame(list, Emulator.get("main.GameCanvas", "currentScreen"));
            Object row = ((Vector<?>) ((Object[]) Emulator.get(list, "itemLists"))[0]).elementAt(0);
            assertEquals("Hat", Emulator.get(Emulator.get(row, "itemDef"), "var_637"));
        } finally {
            Emulator.set("unnamed.AutoChatAction", "running", false);
            Emulator.set("unnamed.Class_bdc", "var_41", map);
            Emulator.set(Wire.dispatcher(), "var_106", handler);
            Emulator.set(player, "items", bag);
            if (screen != null) {
                Emulator.call(screen, "sub_a2");
            }
        }
    }

    @Test
    public void toolsMenuAndChatLineStayAboveTheSoftKeyBar() throws Exception {
        int bar = (Integer) Emulator.get("main.GameCanvas", "clipHeight") - (Integer) Emulator.call("unnamed.Class_2652", "barHeight");
        Emulator.call(Emulator.make("unnamed.OpenMenuAction"), "sub_e");
        Object menu = Emulator.call("unnamed.Class_aea", "sub_43");
        int menuBottom = (Integer) Emulator.get(menu, "var_180") + (Integer) Emulator.get(menu, "var_1d2");
        Emulator.call(menu, "sub_c9d", 1, 0);
        assertTrue(menuBottom <= bar);
        Object input = Emulator.call("unnamed.InputScreen", "getInstance");
        Emulator.call(input, "layoutTextBox");
        Object box = Emulator.get(input, "textBox");
        assertTrue((Integer) Emulator.get(box, "var_3a0") + (Integer) Emulator.get(box, "var_4e4") <= bar);
    }

    @Test
    public void keysCentreTheSelectedRowOfTheToolsMenuInItsHeight() throws Exception {
        Emulator.call(Emulator.make("unnamed.OpenMenuAction"), "sub_e");
        Object menu = Emulator.call("unnamed.Class_aea", "sub_43");
        try {
            for (int i = 0; i < 4; i++) {
                Emulator.press(-2);
            }
            int row = (Integer) Emulator.get(menu, "var_277");
            assertTrue(Emulator.waitFor(() -> (Integer) Emulator.get(menu, "selected") == 4
                    && (Integer) Emulator.get(menu, "scrollTarget") + (Integer) Emulator.get(menu, "var_1d2") / 2 == 4 * row + row / 2, 5000));
        } finally {
            Emulator.call(menu, "sub_c9d", 1, 0);
        }
    }
}
