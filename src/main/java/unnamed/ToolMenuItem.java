/*
 * Menu item for a tool, built either with an Action or with code 6 and an index; in both cases the
 * ToolInfo card draws its icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ToolMenuItem extends MenuItem {
    private final ToolInfo card;

    ToolMenuItem(String label, Action action, ToolInfo card) {
        super(label, action);
        this.card = card;
    }

    ToolMenuItem(String label, int index, ToolInfo card) {
        super(label, 6, index);
        this.card = card;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.card.draw(g, x, y);
    }
}
