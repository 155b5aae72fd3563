package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class Class_2338 implements Class_1132 {
    private final Vector list;
    private final int mode;

    public Class_2338(CityScreen owner, Vector list, int mode, int extra) {
        this.list = list;
        this.mode = mode;
    }

    public final void sub_e() {
        int index = ItemListScreen.selectedIndex;
        if (this.list != null && index >= 0 && index < this.list.size()) {
            new Class_1d40((Class_445f) this.list.elementAt(index), GameMidlet.var_887.var_5a, this.mode, index).sub_e();
        }
    }
}
