/*
 * A menu entry that carries a ThrowFoodForAnimalAction and draws its icon by passing the call to
 * its ToolInfo card.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FoodToolItem extends MenuItem {
    private final ToolInfo card;

    FoodToolItem(String label, ThrowFoodForAnimalAction action, ToolInfo card) {
        super(label, action);
        this.card = card;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        this.card.draw(g, x, y);
    }
}
