package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Class_3d;

final class CardEntry extends Class_1827 {
    private final Class_463a card;
    private final int slot;

    CardEntry(String label, int type, Class_463a card, int slot) {
        // Passes 9 and the given type to Class_1827.
        super(label, 9, type);
        this.card = card;
        this.slot = slot;
    }

    public final void sub_32(Graphics graphics, int x, int y) {
        this.card.sub_31(graphics, x + Class_4cde.var_86b / 2, y + Class_4cde.var_86b / 2);
    }

    public final void sub_1b() {
        // Details appear only while selected. The second line formats the card's var_6e1 and
        // var_768 through Class_3d.sub_6ff.
        if (this.slot == Class_4cde.var_d79) {
            Class_4cde.sub_55a();
            Class_4cde.sub_346(this.card.var_689);
            Class_4cde.sub_346(Class_1b64.var_13ed + Class_3d.sub_6ff(this.card.var_6e1, this.card.var_768, false));
        }

    }
}
