/*
 * Action that works on the row selected in ItemListScreen's current tab. When that row is a
 * BagEntryItem, it runs a BagEntryAction with that row's entry, the player's id, its stored mode
 * and the row index.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class UseSelectedItemAction implements Action {
    private final int mode;

    public UseSelectedItemAction(CityScreen owner, Vector list, int mode, int extra) {
        this.mode = mode;
    }

    public final void execute() {
        int index = ItemListScreen.selectedIndex;
        Vector rows = ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab];
        // Nothing happens when the tab has no list, the index is out of range or the row is some
        // other item.
        if (rows != null && index >= 0 && index < rows.size() && rows.elementAt(index) instanceof BagEntryItem) {
            new BagEntryAction(((BagEntryItem) rows.elementAt(index)).entry, GameMidlet.player.id, this.mode, index).execute();
        }
    }
}
