/*
 * Opens a PopupDialog as the canvas modal, with an empty table, the given name and filter, and
 * mode -1. The shared instance is cleared first, so content is set on the dialog that getInstance
 * returns afterwards.
 */
package unnamed;

import java.util.Hashtable;

import main.GameCanvas;

final class OpenHubAction implements Action {
   private final String name;
   private final String filter;

   public OpenHubAction(String name, String filter) {
      this.name = name;
      this.filter = filter;
   }

   public final void execute() {
      PopupDialog.instance = null;
      PopupDialog.getInstance().setContent(new Hashtable(), this.name, this.filter, (byte)-1);
      GameCanvas.modal = PopupDialog.getInstance();
   }
}
