/*
 * Declares the single callback through which text is handed over to be sent as chat.
 */
package unnamed;

public interface ChatTarget {
   void sendChat(String text);
}
