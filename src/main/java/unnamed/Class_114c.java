package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Requests of the game rooms and table games. Every message has the opcode 121; sub_2bc writes
 * it and the byte that names the request, the fields follow, and sub_161 sends it.
 */
public final class Class_114c extends Class_253f {
    private static Class_114c instance;

    public static Class_114c sub_87() {
        if (instance == null) {
            instance = new Class_114c();
        }

        return instance;
    }

    public final void sub_2bc(byte request) throws IOException {
        sub_198((byte) 121);
        this.var_1b0.sub_9f().writeByte(request);
    }

    private DataOutputStream begin(int request) {
        try {
            sub_2bc((byte) request);
        } catch (IOException e) {
        }
        return this.var_1b0.sub_9f();
    }

    private void send(int request) {
        begin(request);
        sub_161();
    }

    public final void sub_10a(int pieces) {
        try {
            begin(1).writeByte(pieces);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_435(boolean ready) {
        try {
            begin(2).writeBoolean(ready);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_468(int coins) {
        try {
            begin(3).writeInt(coins);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_4c6(String text) {
        try {
            begin(4).writeUTF(text);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_4e1(int playerId) {
        try {
            begin(5).writeInt(playerId);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_153(int players) {
        try {
            begin(6).writeByte(players);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_3d5(String text) {
        try {
            begin(7).writeUTF(text);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_1fc() {
        sub_1fc(0);
    }

    public final void sub_1fc(int list) {
        try {
            begin(8).writeByte(list);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_23c(byte[] cards) {
        try {
            DataOutputStream out = begin(21);
            out.writeByte(cards.length);
            out.write(cards);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_271() {
        send(22);
    }

    public final void sub_547(int from, int to) {
        try {
            DataOutputStream out = begin(30);
            out.writeByte(from);
            out.writeByte(to);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_5a1() {
        send(31);
    }

    public final void sub_534(Class_193f[][] board) {
        int count = 0;
        for (int row = 0; row < board.length; row++) {
            for (int col = 0; col < board[row].length; col++) {
                if (board[row][col] != null && board[row][col].var_423) {
                    count++;
                }
            }
        }
        try {
            DataOutputStream out = begin(32);
            out.writeByte(count);
            for (int row = 0; row < board.length; row++) {
                for (int col = 0; col < board[row].length; col++) {
                    if (board[row][col] != null && board[row][col].var_423) {
                        out.writeByte(row * board[row].length + col);
                    }
                }
            }
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_55c() {
        send(33);
    }

    public final void sub_5d4(int firstSlot, int secondSlot) {
        try {
            DataOutputStream out = begin(40);
            out.writeByte(firstSlot);
            out.writeByte(secondSlot);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_61d() {
        send(41);
    }

    public final void sub_5b0(Vector slots) {
        try {
            DataOutputStream out = begin(42);
            out.writeByte(slots.size());
            for (int i = 0; i < slots.size(); i++) {
                out.writeByte(((Class_199f) slots.elementAt(i)).var_ef);
            }
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_32c(int tile) {
        try {
            begin(60).writeByte(tile);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_342(int[] tiles, byte meldType) {
        try {
            DataOutputStream out = begin(61);
            out.writeByte(meldType);
            writeTiles(out, tiles);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_362(Class_2475[] cards) {
        try {
            DataOutputStream out = begin(62);
            out.writeByte(cards.length);
            for (int i = 0; i < cards.length; i++) {
                out.writeByte(cards[i].var_1d3);
                out.writeByte(cards[i].var_17f);
            }
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_389(int[] tiles) {
        try {
            writeTiles(begin(64), tiles);
        } catch (IOException e) {
        }
        sub_161();
    }

    public final void sub_3b1(int[] tiles, int tile) {
        try {
            DataOutputStream out = begin(65);
            out.writeByte(tile);
            writeTiles(out, tiles);
        } catch (IOException e) {
        }
        sub_161();
    }

    private static void writeTiles(DataOutputStream out, int[] tiles) throws IOException {
        int count = 0;
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != -1) {
                count++;
            }
        }
        out.writeByte(count);
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != -1) {
                out.writeByte(tiles[i]);
            }
        }
    }
}
