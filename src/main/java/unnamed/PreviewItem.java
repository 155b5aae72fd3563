package unnamed;

import javax.microedition.lcdui.Graphics;

final class PreviewItem extends MenuItem {
    private final Class_a8e preview;

    PreviewItem(String label, Action action, Class_a8e preview) {
        super(label, action);
        this.preview = preview;
    }

    @Override
    public final void drawIcon(Graphics out, int x, int y) {
        // Draws the preview's var_108 at the item position, using the constant 3 as the last
        // argument.
        GameData.drawIcon(out, preview.var_108, x, y, 3);
    }
}
