/*
 * Callbacks for a connection: one per received packet, one for a failed connect and one for a lost
 * connection.
 */
package unnamed;

public interface ConnectionListener {
    void onMessage(Packet message);

    void onConnectFailed();

    void onConnectionLost();
}
