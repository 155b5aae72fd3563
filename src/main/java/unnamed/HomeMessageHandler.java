/*
 * Decodes home-related server messages and passes the results to the HomeScreen singleton.
 * register installs the shared instance as MessageReader's handler; HomeScreen calls it before
 * tile-editing requests and later calls ServerMessageHandler.register. Each case reads its fields
 * one after another, so the order of the read calls must match the server's layout. Unknown
 * commands are ignored, and read errors are printed and end the handling.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class HomeMessageHandler implements MessageHandler {
    public static HomeMessageHandler instance = new HomeMessageHandler();

    public static void register() {
        MessageReader.getInstance().handler = instance;
    }

    public final void handle(Packet message) {
        try {
            switch (message.command) {
            case -43: {
                // Command -43: a count byte read as unsigned (0 to 255), then a name, coin price
                // and gold price per tile. setTileInfos then opens the tile strip.
                TileInfo[] infos = new TileInfo[message.getReader().readByte() & 0xff];
                for (int i = 0; i < infos.length; i++) {
                    TileInfo info = new TileInfo();
                    info.name = message.getReader().readUTF();
                    info.coinPrice = message.getReader().readInt();
                    info.goldPrice = message.getReader().readInt();
                    infos[i] = info;
                }
                HomeScreen.getInstance().setTileInfos(infos);
                break;
            }
            case -73: {
                // Command -73: the ground limit, then a length-prefixed tile-sheet image, which
                // setTileSheet decodes and caches.
                int limit = message.getReader().readShort();
                byte[] data = new byte[message.getReader().readUnsignedShort()];
                message.getReader().readFully(data);
                HomeScreen.getInstance().setTileSheet(data, limit);
                break;
            }
            case -76: {
                // Command -76: a removed item. Its x and y stay as cell indices, which is what
                // removePlacedItem compares.
                DecorItem item = new DecorItem();
                item.typeId = message.getReader().readShort();
                item.x = message.getReader().readByte();
                item.y = message.getReader().readByte();
                HomeScreen.getInstance().removePlacedItem(item);
                break;
            }
            case 110: {
                // Command 110: the save confirmation type, then the message to show.
                short type = message.getReader().readShort();
                HomeScreen.getInstance().handleSaveReply(type, message.getReader().readUTF());
                break;
            }
            case 112: {
                // Command 112: enter result, slot and tile-sheet map id, followed by the players
                // present.
                byte result = message.getReader().readByte();
                byte slot = message.getReader().readByte();
                short mapId = message.getReader().readShort();
                HomeScreen.getInstance().handleEnterReply(result, slot, mapId, MessageReader.readPlayers(message));
                break;
            }
            case 114: {
                // Command 114: a full home. It holds the mode, owner id and grid width, then one
                // unsigned byte per tile, then the placed items. Their cell coordinates become
                // pixels at 24 per cell, so cell 3 becomes 72.
                byte mode = message.getReader().readByte();
                int owner = message.getReader().readInt();
                byte width = message.getReader().readByte();
                short[] tiles = new short[message.getReader().readUnsignedShort()];
                for (int i = 0; i < tiles.length; i++)
                    tiles[i] = (short) message.getReader().readUnsignedByte();
                Vector placed = new Vector();
                // A count byte of zero or below gives an empty item list.
                for (int i = message.getReader().readByte(); i > 0; i--) {
                    DecorItem item = new DecorItem();
                    item.typeId = message.getReader().readShort();
                    item.x = message.getReader().readByte() * 24;
                    item.y = message.getReader().readByte() * 24;
                    item.transform = message.getReader().readByte();
                    placed.addElement(item);
                }
                HomeScreen.getInstance().loadHome(mode, owner, tiles, width, placed, MessageReader.readPlayers(message));
                break;
            }
            default:
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
