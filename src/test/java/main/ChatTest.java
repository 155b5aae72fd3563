/*
 * Drives the chat screen in the running game. One test feeds an incoming private message (type -6)
 * into the game and checks two things: the message lands in the sender's tab, and BaseScreen's
 * unread count rises by one. The other test opens a private tab and sends text from it. It then
 * reads back the type-102 request, whose fields are the target id followed by the text.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/** Private chat: message -6 into ChatScreen's tabs, and a reply sent from a tab (CityRequests). */
public class ChatTest {

    @Test
    public void privateMessageLandsInTheSendersTabAndCountsAsUnread() throws Exception {
        Emulator.start();
        // Read before dispatching so the check below is relative to whatever count earlier tests
        // left behind.
        int unread = (Integer) Emulator.get("unnamed.BaseScreen", "unreadMessages");
        Wire.dispatch(-6, 4711, "mai", "hi there");
        Object tab = Emulator.call(Emulator.call("unnamed.ChatScreen", "getInstance"), "find", 4711);
        assertTrue(((String) Emulator.get(tab, "text")).endsWith("mai: hi there"));
        assertEquals(unread + 1, Emulator.get("unnamed.BaseScreen", "unreadMessages"));
    }

    @Test
    public void replyInAPrivateTabIsSentToThatPlayer() throws Exception {
        try (Wire wire = new Wire()) {
            Object chat = Emulator.call("unnamed.ChatScreen", "getInstance");
            Emulator.call(chat, "openPrivateTab", 4712, "lan");
            Emulator.call(chat, "sendChat", "see you");
            DataInputStream request = wire.next(102);
            assertEquals(4712, request.readInt());
            assertEquals("see you", request.readUTF());
            assertTrue(((String) Emulator.get(Emulator.call(chat, "find", 4712), "text")).endsWith(": see you"));
        }
    }
}
