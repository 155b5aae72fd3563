package unnamed;

/**
 * Card combinations of the card table. A card is rank * 4 + suit, ranks rising from 3 to 2
 * (rank 12). Types: 0 single, 1 run, 2 pair, 3 three of a kind, 4 three pairs in a row, 5 four
 * pairs in a row, 6 four of a kind, -1 none.
 */
public final class CardCombos {

    /**
     * The cards must be sorted with sort.
     */
    public static byte comboType(byte[] cards) {
        int n = cards.length;
        if (n == 0) {
            return -1;
        }
        if (n == 1) {
            return 0;
        }
        // Cards all of one rank make a pair, three or four of a kind; five or more are no
        // combination.
        if (cards[0] / 4 == cards[n - 1] / 4) {
            switch (n) {
                case 2:
                    return 2;
                case 3:
                    return 3;
                case 4:
                    return 6;
                default:
                    return -1;
            }
        }
        // Sorting puts a rank-12 card last, so any mixed-rank set holding one is rejected.
        if (cards[n - 1] / 4 == 12) {
            return -1;
        }
        // A run needs at least three cards, each one rank above the last; a repeated rank breaks
        // it. For example, cards 0, 4, 8 have ranks 0, 1, 2.
        if (n >= 3) {
            boolean run = true;
            for (int i = 1; i < n; i++) {
                if (cards[i] / 4 != cards[i - 1] / 4 + 1) {
                    run = false;
                    break;
                }
            }
            if (run) {
                return 1;
            }
        }
        if (n == 6 || n == 8) {
            // Each pair must share a rank and be one rank above the previous pair.
            for (int i = 0; i < n; i += 2) {
                if (cards[i] / 4 != cards[i + 1] / 4) {
                    return -1;
                }
                if (i > 0 && cards[i] / 4 != cards[i - 2] / 4 + 1) {
                    return -1;
                }
            }
            return (byte) (n == 6 ? 4 : 5);
        }
        return -1;
    }

    /**
     * In-place insertion sort by card value. Since value is rank * 4 + suit, ranks come out
     * ascending.
     */
    public static void sort(byte[] cards) {
        for (int i = 1; i < cards.length; i++) {
            byte card = cards[i];
            int j = i - 1;
            while (j >= 0 && cards[j] > card) {
                cards[j + 1] = cards[j];
                j--;
            }
            cards[j + 1] = card;
        }
    }
}
