/*
 * begin writes opcode 121 and the request byte, then returns the packet's writer so each method
 * can append its fields. send(int) is used for requests that have no fields. IOExceptions are
 * dropped, so the packet is always sent with whatever was written. The DataOutputStream
 * writeByte(int) calls keep only the low 8 bits, so values above 255 wrap. Tile lists are written
 * by writeTiles as a count followed by the tiles that are not -1.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Requests of the game rooms and table games. Every message has the opcode 121; startRequest writes
 * it and the byte that names the request, the fields follow, and send sends it.
 */
public final class RoomRequests extends RequestSender {
    private static RoomRequests instance;

    public static RoomRequests getInstance() {
        if (instance == null) {
            instance = new RoomRequests();
        }

        return instance;
    }

    public final void startRequest(byte request) throws IOException {
        startMessage((byte) 121);
        this.message.getWriter().writeByte(request);
    }

    /**
     * The writer is returned even if writing the request byte failed, because startMessage has
     * already created the packet by then.
     */
    private DataOutputStream begin(int request) {
        try {
            startRequest((byte) request);
        } catch (IOException e) {
        }
        return this.message.getWriter();
    }

    private void send(int request) {
        begin(request);
        send();
    }

    public final void sub_10a(int pieces) {
        try {
            begin(1).writeByte(pieces);
        } catch (IOException e) {
        }
        send();
    }

    public final void setReady(boolean ready) {
        try {
            begin(2).writeBoolean(ready);
        } catch (IOException e) {
        }
        send();
    }

    public final void setStake(int coins) {
        try {
            begin(3).writeInt(coins);
        } catch (IOException e) {
        }
        send();
    }

    public final void setPassword(String text) {
        try {
            begin(4).writeUTF(text);
        } catch (IOException e) {
        }
        send();
    }

    public final void kickPlayer(int playerId) {
        try {
            begin(5).writeInt(playerId);
        } catch (IOException e) {
        }
        send();
    }

    public final void setLevel(int players) {
        try {
            begin(6).writeByte(players);
        } catch (IOException e) {
        }
        send();
    }

    public final void sendChat(String text) {
        try {
            begin(7).writeUTF(text);
        } catch (IOException e) {
        }
        send();
    }

    /**
     * List 0 is the default.
     */
    public final void requestFriendList() {
        requestFriendList(0);
    }

    public final void requestFriendList(int list) {
        try {
            begin(8).writeByte(list);
        } catch (IOException e) {
        }
        send();
    }

    /**
     * Writes the number of cards, then the raw card bytes.
     */
    public final void playCards(byte[] cards) {
        try {
            DataOutputStream out = begin(21);
            out.writeByte(cards.length);
            out.write(cards);
        } catch (IOException e) {
        }
        send();
    }

    public final void pass() {
        send(22);
    }

    public final void swapGems(int from, int to) {
        try {
            DataOutputStream out = begin(30);
            out.writeByte(from);
            out.writeByte(to);
        } catch (IOException e) {
        }
        send();
    }

    public final void requestNewBoard() {
        send(31);
    }

    /**
     * Two passes run over the board. The first counts the matched cells, because the count goes
     * before the indices. The second writes each matched cell as row * row length + column; on an
     * 8-wide board, row 2, column 3 becomes 19. Both passes use the same test, so the count
     * matches the indices written.
     */
    public final void sendMatchedCells(Particle[][] board) {
        int count = 0;
        for (int row = 0; row < board.length; row++) {
            for (int col = 0; col < board[row].length; col++) {
                if (board[row][col] != null && board[row][col].matched) {
                    count++;
                }
            }
        }
        try {
            DataOutputStream out = begin(32);
            out.writeByte(count);
            for (int row = 0; row < board.length; row++) {
                for (int col = 0; col < board[row].length; col++) {
                    if (board[row][col] != null && board[row][col].matched) {
                        out.writeByte(row * board[row].length + col);
                    }
                }
            }
        } catch (IOException e) {
        }
        send();
    }

    public final void endTurn() {
        send(33);
    }

    public final void moveBet(int firstSlot, int secondSlot) {
        try {
            DataOutputStream out = begin(40);
            out.writeByte(firstSlot);
            out.writeByte(secondSlot);
        } catch (IOException e) {
        }
        send();
    }

    public final void finishPicking() {
        send(41);
    }

    /**
     * Writes the slot count, then each FormationSlot's count, one byte each.
     */
    public final void markSlots(Vector slots) {
        try {
            DataOutputStream out = begin(42);
            out.writeByte(slots.size());
            for (int i = 0; i < slots.size(); i++) {
                out.writeByte(((FormationSlot) slots.elementAt(i)).count);
            }
        } catch (IOException e) {
        }
        send();
    }

    public final void discard(int tile) {
        try {
            begin(60).writeByte(tile);
        } catch (IOException e) {
        }
        send();
    }

    /**
     * The meld type goes before the tiles.
     */
    public final void takeDiscard(int[] tiles, byte meldType) {
        try {
            DataOutputStream out = begin(61);
            out.writeByte(meldType);
            writeTiles(out, tiles);
        } catch (IOException e) {
        }
        send();
    }

    /**
     * Each card is written as an id byte followed by a group byte.
     */
    public final void layDownGroups(PlayingCard[] cards) {
        try {
            DataOutputStream out = begin(62);
            out.writeByte(cards.length);
            for (int i = 0; i < cards.length; i++) {
                out.writeByte(cards[i].id);
                out.writeByte(cards[i].group);
            }
        } catch (IOException e) {
        }
        send();
    }

    public final void layOff(int[] tiles) {
        try {
            writeTiles(begin(64), tiles);
        } catch (IOException e) {
        }
        send();
    }

    /**
     * The single tile goes before the list.
     */
    public final void joinGroup(int[] tiles, int tile) {
        try {
            DataOutputStream out = begin(65);
            out.writeByte(tile);
            writeTiles(out, tiles);
        } catch (IOException e) {
        }
        send();
    }

    /**
     * Entries of -1 are skipped both in the count and in the output. For example, {4, -1, 7} is
     * written as 2, 4, 7.
     */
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
