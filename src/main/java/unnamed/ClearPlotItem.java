/*
 * Menu entry that pairs a label with a ClearPlotAction and passes both unchanged to MenuItem.
 */
package unnamed;

final class ClearPlotItem extends MenuItem {
    ClearPlotItem(String label, ClearPlotAction action) {
        super(label, action);
    }
}
