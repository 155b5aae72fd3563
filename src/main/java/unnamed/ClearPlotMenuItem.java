/*
 * Menu entry that pairs a label with a ClearPlotMenuAction and passes both unchanged to MenuItem.
 */
package unnamed;

final class ClearPlotMenuItem extends MenuItem {
    ClearPlotMenuItem(String label, ClearPlotMenuAction action) {
        super(label, action);
    }
}
