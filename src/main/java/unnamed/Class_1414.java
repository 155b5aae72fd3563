package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Requests of the home, the items and the player's own avatar. Each method writes one message:
 * the opcode through sub_198, then its fields in the order the server reads them, then sub_161
 * sends it.
 */
public final class Class_1414 extends Class_253f {
    private static Class_1414 instance;

    public static Class_1414 sub_53() {
        if (instance == null) {
            instance = new Class_1414();
        }

        return instance;
    }

    public final void sub_591(byte effectId) {
        sub_198((byte) -84);
        sub_a9(effectId);
        sub_161();
    }

    public final void sub_4fc(int itemId, int fromX, int fromY, int toX, int toY, int turn) {
        sub_198((byte) -74);
        try {
            DataOutputStream out = this.var_1b0.sub_9f();
            out.writeShort(itemId);
            out.writeByte(fromX);
            out.writeByte(fromY);
            out.writeByte(toX);
            out.writeByte(toY);
            out.writeByte(turn);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_378(short[] tiles, int mode) {
        sub_198((byte) 110);
        try {
            DataOutputStream out = this.var_1b0.sub_9f();
            out.writeByte(mode);
            out.writeShort(tiles.length);
            for (int i = 0; i < tiles.length; i++) {
                out.writeByte(tiles[i]);
            }
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_52c(String name, int first, int second) {
        sub_198((byte) 111);
        sub_11b(name);
        sub_a9((byte) first);
        sub_a9((byte) second);
        sub_161();
    }

    public final void sub_3da(int ownerId) {
        sub_198((byte) 112);
        sub_4c(ownerId);
        sub_161();
    }

    public final void sub_4a8(int playerId) {
        sub_198((byte) 113);
        sub_4c(playerId);
        sub_161();
    }

    public final void sub_46e(int value) {
        sub_198((byte) 114);
        sub_a9((byte) value);
        sub_161();
    }

    public final void sub_4eb(int playerId) {
        sub_198((byte) 115);
        sub_4c(playerId);
        sub_161();
    }

    public final void sub_32f(int itemId, int count) {
        sub_198((byte) 116);
        sub_f4((short) itemId);
        sub_f4((short) count);
        sub_161();
    }

    public final void sub_2f8(int part) {
        sub_198((byte) 117);
        sub_f4((short) part);
        sub_161();
    }

    public final void select(int heroId) {
        sub_198((byte) 118);
        sub_f4((short) heroId);
        sub_161();
    }

    public final void flush() {
        sub_198((byte) 119);
        sub_161();
    }
}
