package unnamed;

import java.util.Vector;

/**
 * Handles incoming messages by their var_120 code; codes not listed here are ignored.
 */
public final class ServerMessageHandler extends Class_253f implements Class_16cd {
    public static ServerMessageHandler instance = new ServerMessageHandler();

    public static void register() {
        // Registering puts the one shared handler into Class_9d3.sub_55().var_106.
        Class_9d3.sub_55().var_106 = instance;
    }

    @Override
    public final void sub_16(Class_1ad2 message) {
        try {
            switch (message.var_120) {
                case -41: {
                    // These cases hand the whole remaining body to Class_344c, sized by
                    // available(), which assumes the message stream reports every byte it still
                    // holds.
                    byte[] data = new byte[message.sub_90().available()];
                    message.sub_90().read(data);
                    Class_344c.sub_4a9(data);
                    return;
                }
                case -40: {
                    byte[] data = new byte[message.sub_90().available()];
                    message.sub_90().read(data);
                    Class_344c.sub_42e(data);
                    return;
                }
                case -37: {
                    byte[] data = new byte[message.sub_90().available()];
                    message.sub_90().read(data);
                    Class_344c.sub_2af(data);
                    return;
                }
                case -16: {
                    byte[] data = new byte[message.sub_90().available()];
                    message.sub_90().read(data);
                    Class_344c.sub_1dd(data);
                    return;
                }
                case -15: {
                    byte[] data = new byte[message.sub_90().available()];
                    message.sub_90().read(data);
                    Class_344c.sub_3ac(data);
                    return;
                }
                case -14: {
                    Class_1880 entry = new Class_1880();
                    entry.var_22 = message.sub_90().readShort();
                    entry.var_16f = message.sub_90().readShort();
                    // Read as unsigned, so the length runs from 0 to 65535 and never goes
                    // negative.
                    int length = message.sub_90().readUnsignedShort();
                    entry.var_1eb = new byte[length];
                    for (int i = 0; i < length; i++) {
                        entry.var_1eb[i] = message.sub_90().readByte();
                    }
                    // the trailing short is optional
                    entry.var_17a = -1;
                    // -1 marks a missing trailing short; at least two bytes must remain for it to
                    // be read.
                    if (message.sub_90().available() >= 2) {
                        entry.var_17a = message.sub_90().readShort();
                    }
                    Class_344c.sub_ae(entry);
                    return;
                }
                case -11: {
                    Vector entries = new Vector();
                    // Counts are signed bytes, so a value of 128 or more reads as negative and the
                    // loop adds nothing.
                    byte count = message.sub_90().readByte();
                    for (int i = 0; i < count; i++) {
                        Class_1880 entry = new Class_1880();
                        entry.var_22 = message.sub_90().readShort();
                        entry.var_16f = message.sub_90().readShort();
                        entries.addElement(entry);
                    }
                    short value1 = message.sub_90().readShort();
                    short value2 = message.sub_90().readShort();
                    short value3 = message.sub_90().readShort();
                    short value4 = message.sub_90().readShort();
                    short value5 = message.sub_90().readShort();
                    byte secondCount = message.sub_90().readByte();
                    // Entries from both lists go into the same Vector, so the receiver cannot tell
                    // where the first list ends.
                    for (int i = 0; i < secondCount; i++) {
                        Class_1880 entry = new Class_1880();
                        entry.var_22 = message.sub_90().readShort();
                        entry.var_16f = message.sub_90().readShort();
                        entries.addElement(entry);
                    }
                    // trailing int is read and discarded
                    message.sub_90().readInt();
                    Class_344c.sub_6a(entries, value1, value2, value3, value4, value5);
                    return;
                }
                case -3: {
                    Vector gates = Class_bdc.var_40a;
                    Vector players = Class_9d3.sub_72(message);
                    Class_bdc.var_40a = gates;
                    for (int i = 0; i < players.size(); i++) {
                        CityScreen.sendPlayerHome((Unit) players.elementAt(i));
                    }
                    return;
                }
                case -2: {
                    CityScreen.removeEffect(message.sub_90().readInt());
                    return;
                }
                case 76: {
                    Class_9d3.sub_114(message);
                    return;
                }
                case 77: {
                    Class_9d3.sub_15b(message);
                    return;
                }
                default:
                    break;
            }
        } catch (final Exception e) {
            // A short or malformed body throws and is only logged, so Class_344c is never called
            // for that message.
            e.printStackTrace();
        }
    }
}
