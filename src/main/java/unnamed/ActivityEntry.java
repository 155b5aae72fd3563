package unnamed;

import javax.microedition.lcdui.Graphics;

final class ActivityEntry extends MenuItem {
    private final FarmActivity activity;
    private final int index;

    ActivityEntry(String label, StartActivityAction action, FarmActivity activity, int index) {
        super(label, action);
        this.activity = activity;
        this.index = index;
    }

    public final void drawIcon(Graphics g, int x, int y) {
        ToolInfo card = FarmScreen.findTool(this.activity.toolId);
        if (card != null)
            card.draw(g, x + ItemListScreen.cellSize / 2, y + ItemListScreen.cellSize / 2);
    }

    public final void showDetails() {
        if (this.index == ItemListScreen.selectedIndex && ItemListScreen.currentTab == 0) {
            ItemListScreen.reset();
            ItemListScreen.addMessage(this.activity.name);
            ToolInfo card = FarmScreen.findTool(this.activity.toolId);
            if (card != null)
                ItemListScreen.addMessage(card.name);
        }
    }
}
