package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_2347 extends MenuItem {
    private final Class_463a card;

    Class_2347(String label, Action action, Class_463a card) {
        super(label, action);
        this.card = card;
    }

    Class_2347(String label, int index, Class_463a card) {
        super(label, 6, index);
        this.card = card;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.card.sub_31(g, x, y);
    }
}
