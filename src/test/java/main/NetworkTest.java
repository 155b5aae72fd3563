package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/** Framing of Packet / RequestSender / ServerConnection both ways, and the reader's error paths. */
public class NetworkTest {

    @Test
    public void messageWrittenByTheClientReadsBackThroughItsReader() throws Exception {
        try (Wire wire = new Wire()) {
            Object writer = Emulator.make("unnamed.RequestSender");
            Emulator.call(writer, "startMessage", (byte) -9);
            Emulator.call(writer, "writeUTF", "round trip");
            Emulator.call(writer, "send");
            DataInputStream payload = wire.next(-9);
            assertEquals("round trip", payload.readUTF());
            // Nothing may follow the string, so the frame holds exactly the bytes written.
            assertEquals(0, payload.available());
            wire.send(-9, Wire.body("round trip"));
            assertTrue(Emulator.waitFor(() -> "round trip".equals(Wire.shown()), 5000));
        }
    }

    @Test
    public void shortBodyIsDroppedAndTheReaderGoesOn() throws Exception {
        try (Wire wire = new Wire()) {
            // The UTF length 0, 9 announces nine bytes, but only three follow.
            wire.send(-9, new byte[] {0, 9, 'c', 'u', 't'});
            wire.send(-9, Wire.body("next one"));
            assertTrue(Emulator.waitFor(() -> "next one".equals(Wire.shown()), 5000));
            assertTrue((Boolean) Emulator.call(Wire.net(), "isConnected"));
        }
    }

    @Test
    public void serverDroppingTheLineShowsConnectionLost() throws Exception {
        try (Wire wire = new Wire()) {
            // Place 9 is set first so the move to place 8 after the drop can be seen.
            Emulator.set("main.GameMidlet", "currentPlace", 9);
            wire.dropServerSide();
            String lost = (String) Emulator.get("unnamed.UiTexts", "connectionLost");
            assertTrue(Emulator.waitFor(() -> lost.equals(Wire.shown()), 5000));
            assertFalse((Boolean) Emulator.call(Wire.net(), "isConnected"));
            assertEquals(8, Emulator.get("main.GameMidlet", "currentPlace"));
        }
    }
}
