package unnamed;

import java.util.Vector;

final class MenuAction implements Action {
    /**
     * The first entry depends on AutoReloginAction.enabled. The AutoFarmTask entry is always added second,
     * and the list goes to showList with 2.
     */
    public final void execute() {
        Vector entries = new Vector();
        if (!AutoReloginAction.enabled) {
            entries.addElement(new MenuItem(ToolTexts.buttonTexts[5], 21));
        } else {
            entries.addElement(new MenuItem(ToolTexts.buttonTexts[6], new AutoReloginAction(false)));
        }

        entries.addElement(new MenuItem(ToolTexts.autoPlayTexts[16], new AutoFarmTask()));
        MenuPopup.getInstance().showList(entries, 2);
    }
}
