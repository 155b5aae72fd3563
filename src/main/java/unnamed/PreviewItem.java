package unnamed;

import javax.microedition.lcdui.Graphics;

final class PreviewItem extends Class_1827 {
    private final Class_a8e preview;

    PreviewItem(String label, Class_1132 action, Class_a8e preview) {
        super(label, action);
        this.preview = preview;
    }

    @Override
    public final void sub_32(Graphics out, int x, int y) {
        // Draws the preview's var_108 at the item position, using the constant 3 as the last
        // argument.
        Class_344c.sub_89c(out, preview.var_108, x, y, 3);
    }
}
