package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class Class_2338 implements Class_1132 {
    private final int mode;

    public Class_2338(CityScreen owner, Vector list, int mode, int extra) {
        this.mode = mode;
    }

    public final void sub_e() {
        int index = ItemListScreen.selectedIndex;
        Vector rows = ItemListScreen.getInstance().itemLists[ItemListScreen.currentTab];
        if (rows != null && index >= 0 && index < rows.size() && rows.elementAt(index) instanceof Class_27f2) {
            new Class_1d40(((Class_27f2) rows.elementAt(index)).entry, GameMidlet.var_887.var_5a, this.mode, index).sub_e();
        }
    }
}
