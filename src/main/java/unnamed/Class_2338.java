package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class Class_2338 implements Action {
    private final int mode;

    public Class_2338(CityScreen owner, Vector list, int mode, int extra) {
        this.mode = mode;
    }

    public final void execute() {
        int index = ItemListScreen.selectedIndex;
        Vector rows = ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab];
        if (rows != null && index >= 0 && index < rows.size() && rows.elementAt(index) instanceof Class_27f2) {
            new Class_1d40(((Class_27f2) rows.elementAt(index)).entry, GameMidlet.player.var_5a, this.mode, index).execute();
        }
    }
}
