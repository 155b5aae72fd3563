package unnamed;

import java.util.Hashtable;

/**
 * The open trade with another player: message -50 opens it (the other player's name and the
 * trade id), messages -51 bring its contents by kind, and a lost connection drops it.
 */
public final class Class_1b15 {
    public static Class_1b15 var_25a = new Class_1b15();
    private String partner;
    private byte tradeId = -1;
    private final Hashtable contents = new Hashtable();

    public final void sub_4c(String name, byte id) {
        this.partner = name;
        this.tradeId = id;
        this.contents.clear();
    }

    public final void sub_c3(byte[] data, byte kind) {
        this.contents.put(new Byte(kind), data);
    }

    public final void sub_103() {
        this.partner = null;
        this.tradeId = -1;
        this.contents.clear();
    }
}
