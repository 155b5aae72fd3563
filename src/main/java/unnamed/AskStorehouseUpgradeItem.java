package unnamed;

final class AskStorehouseUpgradeItem extends MenuItem {
    AskStorehouseUpgradeItem(String label) {
        super(label, 14);
    }
}
