package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_4807 extends MenuItem {
    private final Class_463a card;

    Class_4807(String label, Class_3eb0 action, Class_463a card) {
        super(label, action);
        this.card = card;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.card.sub_31(g, x, y);
    }
}
