package unnamed;

/**
 * Menu item with the given label and the fixed command id 1.
 */
final class WaterPlotItem extends MenuItem {
    WaterPlotItem(String label) {
        super(label, 1);
    }
}
