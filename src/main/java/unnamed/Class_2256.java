package unnamed;

import java.util.Vector;

public final class Class_2256 implements Action {
    private final MenuItem item;

    public Class_2256(MenuItem item) {
        this.item = item;
    }

    public final void execute() {
        Vector items = new Vector();
        items.addElement(this.item);
        MenuPopup.getInstance().showList(items, 0);
    }
}
