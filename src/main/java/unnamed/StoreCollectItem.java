/*
 * Menu item built from a label and the fixed code 12.
 */
package unnamed;

final class StoreCollectItem extends MenuItem {
    StoreCollectItem(String label) {
        super(label, 12);
    }
}
