/*
 * Menu item with the given label and the fixed command id 11.
 */
package unnamed;

final class UpgradePlotItem extends MenuItem {
    UpgradePlotItem(String label) {
        super(label, 11);
    }
}
