package unnamed;

import java.util.Vector;

final class OpenMenuAction implements Class_1132 {

    public final void sub_e() {
        Vector items = new Vector();
        if (Class_bdc.var_41 != 25) {
            items.addElement(new Class_1827(Class_caf.var_572, new Class_42a9(-1)));
            items.addElement(new Class_1827(Class_caf.var_53a, new ConfigScreen()));
        }
        items.addElement(new Class_1827(Class_caf.var_d6[1][3], new ScoreSaveAction((byte) 1)));
        items.addElement(new Class_1827(Class_caf.var_d6[1][4], new ScoreSaveAction((byte) 2)));
        items.addElement(new Class_1827(Class_caf.var_81c[1], new MapAreaAction(-1)));
        items.addElement(new Class_1827(Class_caf.var_d6[1][0], new AddAccountAction()));
        items.addElement(new Class_1827(Class_caf.var_d6[1][1], new ShowTimeAction()));
        items.addElement(new Class_1827(Class_caf.var_d6[1][2] + " 1", new Class_574d(4)));
        items.addElement(new Class_1827(Class_caf.var_d6[1][2] + " 2", new Class_574d(5)));

        items.addElement(new Class_1827(Class_caf.var_7ca[15], new SeedAction(1)));
        items.addElement(new Class_1827(Class_caf.var_7ca[14], new SeedAction(2)));

        Class_aea.sub_43().sub_106(items, 0);
    }
}
