package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The lucky wheel mini-game: the tools menu's prompt opens it, message -64 spins it. */
public class WheelTest {

    @Test
    public void wheelPromptOpensTheWheelAndItsRewardStartsTheSpin() throws Exception {
        Emulator.start();
        Object back = Emulator.get("main.GameCanvas", "currentScreen");
        Emulator.set(Emulator.call("unnamed.ItemListScreen", "getInstance"), "parent", back);
        try {
            Emulator.call(Emulator.make("unnamed.Class_574d", 4), "sub_e");
            Object panel = Emulator.get("main.GameCanvas", "panel");
            Emulator.call(Emulator.get(panel, "var_3d1"), "sub_4b7", "30");
            Emulator.call(Emulator.get(panel, "var_322"), "sub_a8");
            Object wheel = Emulator.call("unnamed.LuckyWheelScreen", "getInstance");
            assertSame(wheel, Emulator.get("main.GameCanvas", "currentScreen"));
            assertEquals(120, Emulator.get("unnamed.DelayedAction", "nextDelay"));
            assertEquals((short) 4, Emulator.get(wheel, "wheelType"));

            int me = (Integer) Emulator.get(Emulator.get("main.GameMidlet", "var_887"), "var_5a");
            Wire.dispatch(-64, me, (short) 0, (byte) 1, (byte) 2, 100);
            assertSame(Emulator.get(wheel, "spinState"), Emulator.get(wheel, "var_35a"));
        } finally {
            Emulator.call(back, "sub_a2");
        }
    }
}
