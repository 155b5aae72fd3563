package unnamed;

import java.util.Vector;

public final class Class_2256 implements Class_1132 {
    private final Class_1827 item;

    public Class_2256(Class_1827 item) {
        this.item = item;
    }

    public final void sub_e() {
        Vector items = new Vector();
        items.addElement(this.item);
        Class_aea.sub_43().sub_106(items, 0);
    }
}
