/*
 * Receives Packets that MessageReader's first switch passes on instead of returning.
 */
package unnamed;

public interface MessageHandler {
    void handle(Packet message);
}
