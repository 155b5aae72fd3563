/*
 * Writes each message through a synchronized path and starts one reader thread per connection to
 * pass incoming messages on. Both a failed write and the reader's end go through close, whose
 * return value ensures the listener hears of a loss only once.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * One socket connection. Each message on the wire, in both directions, is the opcode byte, the
 * payload length as an int, then the payload bytes. The reader thread hands every incoming
 * message to the listener (MessageReader) as soon as it is read.
 */
public final class ServerConnection implements Runnable {
    private static ServerConnection instance;
    private final ConnectionListener listener = MessageReader.getInstance();
    private StreamConnection connection;
    private DataInputStream input;
    private DataOutputStream output;
    private boolean connected;

    public static ServerConnection getInstance() {
        if (instance == null) {
            instance = new ServerConnection();
        }

        return instance;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    /**
     * Any earlier connection is closed first. If opening fails, the partly opened streams are
     * closed and the listener is told the connect failed.
     */
    public final synchronized void connect(String url) {
        this.close();
        try {
            this.connection = (StreamConnection) Connector.open(url);
            this.input = this.connection.openDataInputStream();
            this.output = this.connection.openDataOutputStream();
            this.connected = true;
            new Thread(this).start();
        } catch (Exception e) {
            this.close();
            this.listener.onConnectFailed();
        }
    }

    public final void disconnect() {
        this.close();
    }

    /**
     * write reports success when not connected, so only an I/O error on a live connection closes
     * it and reports the loss.
     */
    public final void send(Packet message) {
        if (!this.write(message) && this.close()) {
            this.listener.onConnectionLost();
        }
    }

    private synchronized boolean write(Packet message) {
        if (!this.connected) {
            return true;
        }

        try {
            byte[] data = message.getData();
            this.output.writeByte(message.command);
            this.output.writeInt(data.length);
            this.output.write(data);
            this.output.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The input stream is captured once, so this thread keeps reading the connection it was
     * started for; any read error or closed stream ends the loop.
     */
    public final void run() {
        DataInputStream in = this.input;
        try {
            while (true) {
                byte command = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                this.listener.onMessage(new Packet(command, data));
            }
        } catch (Exception e) {
        }

        boolean lost;
        synchronized (this) {
            // The loss is reported only if the stream is still the current one and the connection
            // was still open; after disconnect, or once a newer connection has replaced the input,
            // the ending thread stays silent.
            lost = in == this.input && this.close();
        }
        if (lost) {
            this.listener.onConnectionLost();
        }
    }

    /**
     * Returns whether the connection was open before, letting callers report a loss once. Close
     * errors are ignored and the connected flag is already cleared.
     */
    private synchronized boolean close() {
        boolean wasConnected = this.connected;
        this.connected = false;
        try {
            if (this.input != null) {
                this.input.close();
            }

            if (this.output != null) {
                this.output.close();
            }

            if (this.connection != null) {
                this.connection.close();
            }
        } catch (IOException e) {
        }

        this.output = null;
        this.connection = null;
        return wasConnected;
    }
}
