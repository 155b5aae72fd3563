/*
 * Menu item built from a label and the fixed code 13.
 */
package unnamed;

final class StorehouseUpgradeItem extends MenuItem {
    StorehouseUpgradeItem(String label) {
        super(label, 13);
    }
}
