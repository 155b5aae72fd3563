/*
 * Menu entry whose activate() dispatches to exactly one handler, checked in order: a target view's
 * onChoice, an Action, the input screen while input is pending, and otherwise the current screen's
 * onCommand with commandId and arg.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public class MenuItem {
   public String label;
   public Action action;
   public View target;
   public int commandId;
   /**
    * -1 marks no argument; only the four-argument constructor sets another value.
    */
   public int arg = -1;

   public MenuItem(String label, Action action) {
      this.label = label;
      this.action = action;
   }

   public MenuItem(String label, int command) {
      this.label = label;
      this.commandId = command;
   }

   public MenuItem(String label, int command, View target) {
      this.label = label;
      this.commandId = command;
      this.target = target;
   }

   public MenuItem(String label, int command, int arg) {
      this.label = label;
      this.commandId = command;
      this.arg = arg;
   }

   public void activate() {
      if (this.target != null) {
         this.target.onChoice(this.commandId);
      } else if (this.action != null) {
         this.action.execute();
      } else if (InputScreen.inputPending) {
         InputScreen.getInstance().onCommand(this.commandId, this.arg);
      } else {
         GameCanvas.currentScreen.onCommand(this.commandId, this.arg);
      }
   }

   /**
    * Empty hooks for subclasses; MenuPopup's horizontal strip calls drawIcon for each visible
    * item.
    */
   public void showDetails() {
   }

   public void drawIcon(Graphics g, int x, int y) {
   }
}
