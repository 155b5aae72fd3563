/*
 * Lazily created singleton that turns home actions into outgoing messages with opcodes -84, -74
 * and 110 to 119. moveItem and saveTiles write their fields straight through the message's
 * DataOutputStream instead of the write helpers.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Requests of the home, the items and the player's own avatar. Each method writes one message:
 * the opcode through startMessage, then its fields in the order the server reads them, then send
 * sends it.
 */
public final class HomeRequests extends RequestSender {
    private static HomeRequests instance;

    public static HomeRequests getInstance() {
        if (instance == null) {
            instance = new HomeRequests();
        }

        return instance;
    }

    public final void requestEffect(byte effectId) {
        startMessage((byte) -84);
        writeByte(effectId);
        send();
    }

    /**
     * Positions are cell indices, one byte each. HomeScreen passes 0,0 as the source for items it
     * auto-places, and the same cell as source and target when only the transform changes.
     */
    public final void moveItem(int itemId, int fromX, int fromY, int toX, int toY, int turn) {
        startMessage((byte) -74);
        try {
            DataOutputStream out = this.message.getWriter();
            out.writeShort(itemId);
            out.writeByte(fromX);
            out.writeByte(fromY);
            out.writeByte(toX);
            out.writeByte(toY);
            out.writeByte(turn);
        } catch (IOException e) {
        }
        send();
    }

    /**
     * HomeScreen uses mode 0 for the first save from the tile editor and mode 1 once the player
     * confirms. Each tile goes out as one byte, so only indices 0 to 255 survive, matching the
     * unsigned bytes read for command 114.
     */
    public final void saveTiles(short[] tiles, int mode) {
        startMessage((byte) 110);
        try {
            DataOutputStream out = this.message.getWriter();
            out.writeByte(mode);
            out.writeShort(tiles.length);
            for (int i = 0; i < tiles.length; i++) {
                out.writeByte(tiles[i]);
            }
        } catch (IOException e) {
        }
        send();
    }

    /**
     * Sends a text followed by two values truncated to single bytes.
     */
    public final void sub_52c(String name, int first, int second) {
        startMessage((byte) 111);
        writeUTF(name);
        writeByte((byte) first);
        writeByte((byte) second);
        send();
    }

    public final void requestHome(int ownerId) {
        startMessage((byte) 112);
        writeInt(ownerId);
        send();
    }

    public final void sub_4a8(int playerId) {
        startMessage((byte) 113);
        writeInt(playerId);
        send();
    }

    public final void sub_46e(int value) {
        startMessage((byte) 114);
        writeByte((byte) value);
        send();
    }

    public final void sub_4eb(int playerId) {
        startMessage((byte) 115);
        writeInt(playerId);
        send();
    }

    /**
     * Item id and count are truncated to 16 bits.
     */
    public final void useItem(int itemId, int count) {
        startMessage((byte) 116);
        writeShort((short) itemId);
        writeShort((short) count);
        send();
    }

    public final void sendPlayerState(int part) {
        startMessage((byte) 117);
        writeShort((short) part);
        send();
    }

    public final void select(int heroId) {
        startMessage((byte) 118);
        writeShort((short) heroId);
        send();
    }

    /**
     * Sends opcode 119 with no body.
     */
    public final void flush() {
        startMessage((byte) 119);
        send();
    }
}
