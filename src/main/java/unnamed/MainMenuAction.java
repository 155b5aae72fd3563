package unnamed;

import java.util.Vector;

final class MainMenuAction implements Action {
   public final void execute() {
      Vector menu = new Vector();
      if(!RepeatChatAction.running) {
         menu.addElement(new MenuItem(Class_caf.var_450[5], new RepeatChatAction(true)));
      } else {
         menu.addElement(new MenuItem(Class_caf.var_450[6], new RepeatChatAction(false)));
      }

      menu.addElement(new MenuItem(Class_caf.var_492[0][2], new MessageEditor()));
      menu.addElement(new MenuItem(Class_caf.var_492[0][3], new OpenHubAction(Class_caf.var_492[0][0], Class_caf.var_492[0][4])));
      MenuPopup.getInstance().showList(menu, 2);
   }
}
