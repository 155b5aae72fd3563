/*
 * Action that wraps its single MenuItem in a one-element Vector and opens it in the shared
 * MenuPopup at index 0.
 */
package unnamed;

import java.util.Vector;

public final class ShowMenuItemAction implements Action {
    private final MenuItem item;

    public ShowMenuItemAction(MenuItem item) {
        this.item = item;
    }

    public final void execute() {
        Vector items = new Vector();
        items.addElement(this.item);
        MenuPopup.getInstance().showList(items, 0);
    }
}
