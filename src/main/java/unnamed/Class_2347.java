package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_2347 extends Class_1827 {
    private final Class_463a card;

    Class_2347(String label, Class_1132 action, Class_463a card) {
        super(label, action);
        this.card = card;
    }

    Class_2347(String label, int index, Class_463a card) {
        super(label, 6, index);
        this.card = card;
    }

    public final void sub_32(Graphics g, int x, int y) {
        this.card.sub_31(g, x, y);
    }
}
