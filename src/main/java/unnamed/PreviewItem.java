package unnamed;

import javax.microedition.lcdui.Graphics;

final class PreviewItem extends MenuItem {
    private final TextLine preview;

    PreviewItem(String label, Action action, TextLine preview) {
        super(label, action);
        this.preview = preview;
    }

    @Override
    public final void drawIcon(Graphics out, int x, int y) {
        // Draws the preview's iconOrScroll icon centred on the item position.
        GameData.drawIcon(out, preview.iconOrScroll, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
