package unnamed;

import java.util.Vector;

final class OpenListAction implements Action {
    /**
     * Labels each item as "name(count)". With no items it calls ModMenu.showConfirm instead of
     * showing an empty list.
     */
    public final void execute() {
        Vector entries = new Vector();
        Vector items;
        int count = (items = FarmScreen.getSeeds()).size();

        for (int i = 0; i < count; ++i) {
            ItemStack item;
            UpgradeItemEntry entry = new UpgradeItemEntry((item = (ItemStack) items.elementAt(i)).name + "(" + item.count + ")", new UpgradeTask(item), item);
            entries.addElement(entry);
        }

        if (entries.size() > 0) {
            FarmScreen.showMenu(entries);
        } else {
            ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.seedMessages[0], new CloseDialogAction());
        }
    }
}
