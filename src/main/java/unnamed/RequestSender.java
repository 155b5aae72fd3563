/*
 * Builds one outgoing Packet at a time. startMessage creates it, so it must be called before any
 * write, and each write appends a field through the packet's writer. send hands the current packet
 * to ServerConnection. IOExceptions from the writes are dropped, so send still sends whatever was
 * written.
 */
package unnamed;

import java.io.IOException;

public class RequestSender {
    public Packet message;

    public void startMessage(byte command) {
        this.message = new Packet(command);
    }

    public void send() {
        ServerConnection.getInstance().send(this.message);
    }

    public void writeByte(byte value) {
        try {
            this.message.getWriter().writeByte(value);
        } catch (IOException e) {
        }
    }

    public void writeShort(short value) {
        try {
            this.message.getWriter().writeShort(value);
        } catch (IOException e) {
        }
    }

    public void writeInt(int value) {
        try {
            this.message.getWriter().writeInt(value);
        } catch (IOException e) {
        }
    }

    public void writeUTF(String value) {
        try {
            this.message.getWriter().writeUTF(value);
        } catch (IOException e) {
        }
    }
}
