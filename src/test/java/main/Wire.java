package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A socket the game is connected to in place of its server (through ServerConnection), and messages
 * handed to the game's dispatcher the way ServerConnection's reader hands them.
 */
final class Wire implements AutoCloseable {
    private final ServerSocket server;
    private final Socket socket;
    final DataInputStream in;
    private final DataOutputStream out;

    Wire() throws Exception {
        Emulator.start();
        // Port 0 lets the system choose a free port. Binding to loopback with a backlog of 1 is
        // enough for the game's single connection.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Both accept here and the reads below fail after 10 s instead of hanging a test.
        server.setSoTimeout(10000);
        Emulator.call(net(), "connect", "socket://127.0.0.1:" + server.getLocalPort());
        socket = server.accept();
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    static Object net() throws Exception {
        return Emulator.call("unnamed.ServerConnection", "getInstance");
    }

    /** Reads one message the game sent: returns its opcode, leaves its payload in {@link #last}. */
    DataInputStream last;

    int read() throws IOException {
        // Each frame is an opcode byte, a four-byte length and then that many payload bytes.
        byte opcode = in.readByte();
        // A negative length throws NegativeArraySizeException before any payload is read.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        last = new DataInputStream(new ByteArrayInputStream(data));
        return opcode;
    }

    /** The payload of the next message with this opcode (others are skipped). */
    DataInputStream next(int opcode) throws IOException {
        // Compared as a byte because read() returns the signed opcode, so next(-24) and next(232)
        // match the same frames.
        while (read() != (byte) opcode) {
            // skip
        }
        return last;
    }

    void send(int opcode, byte[] body) throws IOException {
        out.writeByte(opcode);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    void dropServerSide() throws IOException {
        socket.close();
        server.close();
    }

    @Override
    public void close() throws Exception {
        // The game disconnects first, then the server side is closed.
        Emulator.call(net(), "disconnect");
        Emulator.call("main.GameCanvas", "closeDialog");
        dropServerSide();
    }

    /** Byte, Short, Integer, Boolean, String (UTF) and byte[] fields, in order. */
    static byte[] body(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object f : fields) {
            if (f instanceof Byte) {
                out.writeByte((Byte) f);
            } else if (f instanceof Short) {
                out.writeShort((Short) f);
            } else if (f instanceof Integer) {
                out.writeInt((Integer) f);
            } else if (f instanceof Boolean) {
                out.writeBoolean((Boolean) f);
            } else if (f instanceof String) {
                out.writeUTF((String) f);
            } else {
                // Any other type is cast to byte[]. A Long throws ClassCastException, and null
                // fails in write.
                out.write((byte[]) f);
            }
        }
        return bytes.toByteArray();
    }

    /** Hands a message to MessageReader.onMessage, as ServerConnection's reader thread does. */
    static void dispatch(int opcode, Object... fields) throws Exception {
        Emulator.start();
        // Only the low byte of the opcode is kept, as on the wire.
        Object message = Emulator.make("unnamed.Packet", (byte) opcode, body(fields));
        Emulator.call(dispatcher(), "onMessage", message);
    }

    static Object dispatcher() throws Exception {
        return Emulator.call("unnamed.MessageReader", "getInstance");
    }

    /** The text of the message box while it is shown, else null. */
    static String shown() throws Exception {
        Object dialog = Emulator.get("main.GameCanvas", "dialog");
        // Boolean.TRUE.equals also treats a missing visible value as hidden.
        return Boolean.TRUE.equals(Emulator.get(dialog, "visible")) ? (String) Emulator.get(dialog, "text") : null;
    }
}
