package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Class_3d;

/**
 * Menu entry for element index of Class_24e5.var_357.
 */
final class ItemMenuEntry extends Class_1827 {
    private final int index;

    public ItemMenuEntry(String label, Class_1132 action, int index) {
        super(label, action);
        this.index = index;
    }

    public final void sub_32(Graphics graphics, int x, int y) {
        // Adds half of Class_4cde.var_86b to each coordinate, so drawing is offset to the cell's
        // centre.
        Class_24e5.var_357[this.index].sub_1f(graphics, 7, x + Class_4cde.var_86b / 2,
                y + Class_4cde.var_86b / 2, 3);
    }

    public final void sub_1b() {
        // Details appear only while this entry's index equals the selected index var_d79 and
        // var_1012 is set. sub_55a runs before the lines are added with sub_346.
        if (this.index == Class_4cde.var_d79 && Class_4cde.var_1012) {
            Class_4cde.sub_55a();
            Class_4cde.sub_346(Class_24e5.var_357[this.index].var_4f6 + "(" + Class_24e5.var_357[this.index].var_39e
                    + Class_1b64.var_1ccb + ")");
            Class_4cde.sub_346(Class_1b64.var_13ed
                    + Class_3d.sub_6ff(Class_24e5.var_357[this.index].var_416[0], Class_24e5.var_357[this.index].var_416[1], false));
            Class_4cde.sub_346(Class_1b64.var_3d47[2] + ": " + Class_24e5.var_357[this.index].var_603);
            // The extra line appears only when var_5a6 is true, and its card is looked up by
            // var_4d6.
            if (Class_24e5.var_357[this.index].var_5a6) {
                Class_463a card = Class_c4.sub_7ec(Class_24e5.var_357[this.index].var_4d6);
                Class_4cde.sub_346(Class_1b64.var_3913 + ": " + card.var_689);
            }

            Class_4cde.sub_346(Class_1b64.var_396e + ": " + Class_3d.sub_715(Class_24e5.var_357[this.index].var_476));
            Class_4cde.sub_346(Class_4a33.sub_a3b());
        }

    }
}
