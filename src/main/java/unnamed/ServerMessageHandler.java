/*
 * Dispatches each incoming Packet by its command code. Resource codes copy the rest of the body
 * into GameData, the version-list code parses id/version pairs and hands them to
 * GameData.checkVersions, one group of codes drives ArrowScreen, and the rest update players and
 * effects through CityScreen and MessageReader. The single static instance only receives messages
 * after register has installed it in MessageReader. Each case reads its fields from
 * message.getReader() in the order they appear on the wire, so reordering any read shifts every
 * field after it.
 */
package unnamed;

import java.util.Vector;

/**
 * Handles incoming messages by their command code; codes not listed here are ignored.
 */
public final class ServerMessageHandler extends RequestSender implements MessageHandler {
    /**
     * Created when the class loads, so every call to register installs the same object.
     */
    static ServerMessageHandler instance = new ServerMessageHandler();

    public static void register() {
        // Registering puts the one shared handler into MessageReader.getInstance().handler.
        MessageReader.getInstance().handler = instance;
    }

    /**
     * Each handled case returns right after its handler call; a code with no case falls to default
     * and does nothing.
     */
    @Override
    public final void handle(Packet message) {
        try {
            switch (message.command) {
                case -41: {
                    // These cases hand the whole remaining body to GameData, sized by
                    // available(), which assumes the message stream reports every byte it still
                    // holds.
                    byte[] data = new byte[message.getReader().available()];
                    message.getReader().read(data);
                    GameData.receiveRects(data);
                    return;
                }
                case -40: {
                    byte[] data = new byte[message.getReader().available()];
                    message.getReader().read(data);
                    GameData.receiveItems(data);
                    return;
                }
                case -37: {
                    byte[] data = new byte[message.getReader().available()];
                    message.getReader().read(data);
                    GameData.receiveHeroes(data);
                    return;
                }
                case -16: {
                    byte[] data = new byte[message.getReader().available()];
                    message.getReader().read(data);
                    GameData.receiveDecor(data);
                    return;
                }
                case -15: {
                    byte[] data = new byte[message.getReader().available()];
                    message.getReader().read(data);
                    GameData.receiveExtras(data);
                    return;
                }
                case -14: {
                    // The tile-sheet body starts with id and version shorts, then an
                    // unsigned-short length (0 to 65535) and that many bytes, read one at a time.
                    TileSheet entry = new TileSheet();
                    entry.id = message.getReader().readShort();
                    entry.version = message.getReader().readShort();
                    int length = message.getReader().readUnsignedShort();
                    entry.data = new byte[length];
                    for (int i = 0; i < length; i++) {
                        entry.data[i] = message.getReader().readByte();
                    }
                    // the trailing short is optional
                    entry.var_17a = -1;
                    // The short is read only when at least two bytes remain; a body that ends
                    // right after the data leaves var_17a at -1.
                    if (message.getReader().available() >= 2) {
                        entry.var_17a = message.getReader().readShort();
                    }
                    GameData.storeSheet(entry);
                    return;
                }
                case -11: {
                    Vector entries = new Vector();
                    // The count is a signed byte, so a value above 127 arrives negative and the
                    // loop reads no entries.
                    byte count = message.getReader().readByte();
                    for (int i = 0; i < count; i++) {
                        TileSheet entry = new TileSheet();
                        entry.id = message.getReader().readShort();
                        entry.version = message.getReader().readShort();
                        entries.addElement(entry);
                    }
                    // Five version shorts sit between the two lists, in the same order as
                    // checkVersions takes them: rects, items, heroes, decor, extras.
                    short rectsVersion = message.getReader().readShort();
                    short itemsVersion = message.getReader().readShort();
                    short heroesVersion = message.getReader().readShort();
                    short decorVersion = message.getReader().readShort();
                    short extrasVersion = message.getReader().readShort();
                    byte secondCount = message.getReader().readByte();
                    // The second list is appended to the same Vector, so checkVersions sees both
                    // lists as one run of id/version pairs.
                    for (int i = 0; i < secondCount; i++) {
                        TileSheet entry = new TileSheet();
                        entry.id = message.getReader().readShort();
                        entry.version = message.getReader().readShort();
                        entries.addElement(entry);
                    }
                    // trailing int is read and discarded
                    message.getReader().readInt();
                    GameData.checkVersions(entries, rectsVersion, itemsVersion, heroesVersion, decorVersion, extrasVersion);
                    return;
                }
                case -119:
                    // Java evaluates arguments left to right, so the boolean is read before the
                    // string, which matches their order on the wire.
                    ArrowScreen.getInstance().onCastReply(message.getReader().readBoolean(), message.getReader().readUTF());
                    return;
                case -118:
                    ArrowScreen.getInstance().addLine(message.getReader().readInt());
                    return;
                case -117: {
                    int playerId = message.getReader().readInt();
                    int reward = message.getReader().readInt();
                    short mode = message.getReader().readShort();
                    // The arrow count is a signed byte, and each arrow is a signed-short length
                    // followed by that many bytes filled by read.
                    byte[][] arrows = new byte[message.getReader().readByte()][];
                    for (int i = 0; i < arrows.length; i++) {
                        arrows[i] = new byte[message.getReader().readShort()];
                        message.getReader().read(arrows[i]);
                    }
                    ArrowScreen.getInstance().onBite(playerId, reward, mode, arrows);
                    return;
                }
                case -116:
                    // Both ints are read in argument order, first then second.
                    ArrowScreen.getInstance().onAnswerResult(message.getReader().readInt(), message.getReader().readInt());
                    return;
                case -115:
                    ArrowScreen.getInstance().onLineEnded(message.getReader().readInt());
                    return;
                case -3: {
                    // Scene.gates is saved before readPlayers and written back after it, so any
                    // reassignment of that field during readPlayers is undone.
                    Vector gates = Scene.gates;
                    Vector players = MessageReader.readPlayers(message);
                    Scene.gates = gates;
                    for (int i = 0; i < players.size(); i++) {
                        // Each Unit returned by readPlayers is passed to
                        // CityScreen.sendPlayerHome.
                        CityScreen.sendPlayerHome((Unit) players.elementAt(i));
                    }
                    return;
                }
                case -2: {
                    CityScreen.removeEffect(message.getReader().readInt());
                    return;
                }
                case 76: {
                    // MessageReader reads the body from the message itself, so this case does no
                    // reads of its own.
                    MessageReader.readPlayerMove(message);
                    return;
                }
                case 77: {
                    MessageReader.readChatBubble(message);
                    return;
                }
                default:
                    break;
            }
        } catch (final Exception e) {
            // A short or malformed body throws and is only logged, so GameData is never called
            // for that message.
            e.printStackTrace();
        }
    }
}
