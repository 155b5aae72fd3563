/*
 * Message with a command byte that is either built or read. The one-argument constructor sets up a
 * writer over a growing buffer, and the two-argument one a reader over the given bytes. A received
 * packet has no writer. getData needs the built form, since only that form has the buffer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Packet {
    public byte command;
    private ByteArrayOutputStream buffer;
    private DataOutputStream writer;
    private DataInputStream reader;

    public Packet(byte command) {
        this.command = command;
        this.buffer = new ByteArrayOutputStream();
        this.writer = new DataOutputStream(this.buffer);
    }

    public Packet(byte command, byte[] data) {
        this.command = command;
        this.reader = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataInputStream getReader() {
        return this.reader;
    }

    public final DataOutputStream getWriter() {
        return this.writer;
    }

    public final byte[] getData() {
        return this.buffer.toByteArray();
    }
}
