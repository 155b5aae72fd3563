package unnamed;

import java.util.Hashtable;

/**
 * The open trade with another player: message -50 opens it (the other player's name and the
 * trade id), messages -51 bring its contents by kind, and a lost connection drops it.
 */
public final class Trade {
    public static Trade current = new Trade();
    private String partner;
    /**
     * -1 while no trade is open.
     */
    private byte tradeId = -1;
    private final Hashtable contents = new Hashtable();

    /**
     * Opening a trade drops whatever contents the previous one held.
     */
    public final void open(String name, byte id) {
        this.partner = name;
        this.tradeId = id;
        this.contents.clear();
    }

    public final void putContents(byte[] data, byte kind) {
        // One entry per kind; a later message of the same kind replaces the earlier data.
        this.contents.put(new Byte(kind), data);
    }

    public final void close() {
        this.partner = null;
        this.tradeId = -1;
        this.contents.clear();
    }
}
