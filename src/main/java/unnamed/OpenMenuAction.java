package unnamed;

import java.util.Vector;

final class OpenMenuAction implements Action {

    public final void execute() {
        Vector items = new Vector();
        if (Class_bdc.var_41 != 25) {
            items.addElement(new MenuItem(Class_caf.var_572, new AutoChatTypeAction(-1)));
            items.addElement(new MenuItem(Class_caf.var_53a, new ConfigScreen()));
        }
        items.addElement(new MenuItem(Class_caf.var_d6[1][3], new ScoreSaveAction((byte) 1)));
        items.addElement(new MenuItem(Class_caf.var_d6[1][4], new ScoreSaveAction((byte) 2)));
        items.addElement(new MenuItem(Class_caf.var_81c[1], new MapAreaAction(-1)));
        items.addElement(new MenuItem(Class_caf.var_d6[1][0], new AddAccountAction()));
        items.addElement(new MenuItem(Class_caf.var_d6[1][1], new ShowTimeAction()));
        items.addElement(new MenuItem(Class_caf.var_d6[1][2] + " 1", new WheelAction(4)));
        items.addElement(new MenuItem(Class_caf.var_d6[1][2] + " 2", new WheelAction(5)));

        items.addElement(new MenuItem(Class_caf.var_7ca[15], new SeedAction(1)));
        items.addElement(new MenuItem(Class_caf.var_7ca[14], new SeedAction(2)));

        MenuPopup.getInstance().showList(items, 0);
    }
}
