package unnamed;

import java.util.Vector;

final class MainMenuAction implements Class_1132 {
   public final void sub_e() {
      Vector menu = new Vector();
      if(!Class_40dc.var_33b) {
         menu.addElement(new Class_1827(Class_caf.var_450[5], new Class_40dc(true)));
      } else {
         menu.addElement(new Class_1827(Class_caf.var_450[6], new Class_40dc(false)));
      }

      menu.addElement(new Class_1827(Class_caf.var_492[0][2], new MessageEditor()));
      menu.addElement(new Class_1827(Class_caf.var_492[0][3], new OpenHubAction(Class_caf.var_492[0][0], Class_caf.var_492[0][4])));
      Class_aea.sub_43().sub_106(menu, 2);
   }
}
