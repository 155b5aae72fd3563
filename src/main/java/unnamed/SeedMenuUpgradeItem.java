/*
 * Menu entry with the fixed code 11 and only a label.
 */
package unnamed;

final class SeedMenuUpgradeItem extends MenuItem {
    SeedMenuUpgradeItem(String label) {
        super(label, 11);
    }
}
