package unnamed;

import javax.microedition.lcdui.Graphics;

final class Class_460e extends MenuItem {
    private final Class_463a card;

    Class_460e(String label, Class_4e27 action, Class_463a card) {
        super(label, action);
        this.card = card;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.card.sub_31(g, x, y);
    }
}
