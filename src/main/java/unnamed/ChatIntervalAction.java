/*
 * Reads a whole number of seconds from the panel's text box and, if it is zero or more, stores it
 * as the repeat-chat interval and closes the dialog; any other input leaves the dialog open.
 */
package unnamed;

import main.GameCanvas;

final class ChatIntervalAction implements Action {

   ChatIntervalAction(byte kind) {
   }

   public final void execute() {
      try {
         int seconds = Integer.parseInt(GameCanvas.panel.textBox.getText());
         if(seconds >= 0) {
            RepeatChatAction.intervalSeconds = seconds;
            GameCanvas.closeDialog();
         }
      } catch (NumberFormatException e) {
      }
   }
}
