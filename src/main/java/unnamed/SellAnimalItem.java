/*
 * Menu entry with the fixed code 2 and only a label.
 */
package unnamed;

final class SellAnimalItem extends MenuItem {
    SellAnimalItem(String label) {
        super(label, 2);
    }
}
