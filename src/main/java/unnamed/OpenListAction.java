package unnamed;

import java.util.Vector;

final class OpenListAction implements Action {
    /**
     * Labels each item as "var_184(var_ee)". With no items it calls ModMenu.showConfirm instead of
     * showing an empty list.
     */
    public final void execute() {
        Vector entries = new Vector();
        Vector items;
        int count = (items = Class_c4.sub_1240()).size();

        for (int i = 0; i < count; ++i) {
            Class_178c item;
            UpgradeItemEntry entry = new UpgradeItemEntry((item = (Class_178c) items.elementAt(i)).var_184 + "(" + item.var_ee + ")", new UpgradeTask(item), item);
            entries.addElement(entry);
        }

        if (entries.size() > 0) {
            Class_c4.sub_2fb(entries);
        } else {
            ModMenu.showConfirm(ToolTexts.buttonTexts[2], ToolTexts.seedMessages[0], new CloseDialogAction());
        }
    }
}
