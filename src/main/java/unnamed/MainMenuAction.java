/*
 * Shows a popup whose first entry starts or stops RepeatChatAction, depending on its running flag,
 * followed by entries to edit the stored message and to open the hub dialog.
 */
package unnamed;

import java.util.Vector;

final class MainMenuAction implements Action {
   public final void execute() {
      Vector menu = new Vector();
      // Read when the menu is built, so the label can be stale if the flag changes while the menu
      // is open.
      if(!RepeatChatAction.running) {
         menu.addElement(new MenuItem(ToolTexts.buttonTexts[5], new RepeatChatAction(true)));
      } else {
         menu.addElement(new MenuItem(ToolTexts.buttonTexts[6], new RepeatChatAction(false)));
      }

      menu.addElement(new MenuItem(ToolTexts.autoChatTexts[0][2], new MessageEditor()));
      menu.addElement(new MenuItem(ToolTexts.autoChatTexts[0][3], new OpenHubAction(ToolTexts.autoChatTexts[0][0], ToolTexts.autoChatTexts[0][4])));
      MenuPopup.getInstance().showList(menu, 2);
   }
}
