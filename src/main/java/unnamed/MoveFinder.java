/*
 * Scans an 8x8 board row by row for the first swap of two neighbouring cells that makes a line of
 * three or more equal values. For each cell it tries the right neighbour before the lower one. The
 * constructor does all the work and stops at the first hit. getFrom and getTo return the two cells
 * as row * 8 + col, e.g. 19 and 20 for (2,3) with its right neighbour, or -1 when no swap works.
 * Swaps are tried in place on the Particle values and undone before the next test.
 */
package unnamed;

/**
 * Looks for a swap of two neighbouring cells of the 8x8 board that lines up three of a kind.
 */
public final class MoveFinder {
    public static long exitDeadline;
    private int from = -1;
    private int to = -1;

    public MoveFinder(Particle[][] board) {
        for (int row = 0; row < 8 && this.to == -1; row++) {
            for (int col = 0; col < 8 && this.to == -1; col++) {
                if (col < 7 && tryMove(board, row, col, row, col + 1)) {
                    this.from = row * 8 + col;
                    this.to = row * 8 + col + 1;
                } else if (row < 7 && tryMove(board, row, col, row + 1, col)) {
                    this.from = row * 8 + col;
                    this.to = (row + 1) * 8 + col;
                }
            }
        }
    }

    public final int getFrom() {
        return this.from;
    }

    public final int getTo() {
        return this.to;
    }

    /**
     * Returns -1 for cells off the board or empty, so the counting loops in lines stop at edges
     * and gaps.
     */
    private static int type(Particle[][] board, int row, int col) {
        if (row < 0 || row > 7 || col < 0 || col > 7 || board[row][col] == null) {
            return -1;
        }
        return board[row][col].value;
    }

    private static boolean tryMove(Particle[][] board, int r1, int c1, int r2, int c2) {
        // Swaps with an empty cell or between two equal values change nothing, so they are
        // rejected before touching the board.
        if (type(board, r1, c1) < 0 || type(board, r2, c2) < 0 || type(board, r1, c1) == type(board, r2, c2)) {
            return false;
        }
        short a = board[r1][c1].value;
        board[r1][c1].value = board[r2][c2].value;
        board[r2][c2].value = a;
        // A new line must pass through one of the two moved cells, so only they are checked.
        boolean found = lines(board, r1, c1) || lines(board, r2, c2);
        board[r2][c2].value = board[r1][c1].value;
        board[r1][c1].value = a;
        return found;
    }

    private static boolean lines(Particle[][] board, int row, int col) {
        int t = type(board, row, col);
        int across = 1;
        for (int c = col - 1; type(board, row, c) == t; c--) {
            across++;
        }
        for (int c = col + 1; type(board, row, c) == t; c++) {
            across++;
        }
        int down = 1;
        for (int r = row - 1; type(board, r, col) == t; r--) {
            down++;
        }
        for (int r = row + 1; type(board, r, col) == t; r++) {
            down++;
        }
        return across >= 3 || down >= 3;
    }
}
