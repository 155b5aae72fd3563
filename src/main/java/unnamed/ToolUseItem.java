/*
 * Menu item that runs a QueueToolAction and draws the ToolInfo card's icon at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ToolUseItem extends MenuItem {
    private final ToolInfo card;

    ToolUseItem(String label, QueueToolAction action, ToolInfo card) {
        super(label, action);
        this.card = card;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.card.draw(g, x, y);
    }
}
