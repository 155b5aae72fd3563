/*
 * Edits the chat text stored under RepeatChatAction.storeName in a full-screen TextBox. The
 * constructor loads the stored text, or the default when it is missing or empty. execute shows the
 * box, and commandAction saves non-empty text and then opens the interval prompt.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import main.GameCanvas;
import main.GameMidlet;

final class MessageEditor implements Action, CommandListener {
   /**
    * Holds at most 1024 characters; SENSITIVE marks the input so that the device does not cache
    * it.
    */
   private final TextBox editor = new TextBox(ToolTexts.autoChatTexts[0][1], null, 1024, TextField.SENSITIVE);
   private final Command saveCommand;
   private final Command cancelCommand;
   private String text;

   public MessageEditor() {
      this.saveCommand = new Command(ToolTexts.buttonTexts[0], Command.OK, 1);
      this.cancelCommand = new Command(ToolTexts.buttonTexts[4], Command.BACK, 1);
      this.text = Tools.loadString(RepeatChatAction.storeName);
      if(this.text == null || this.text.length() == 0) {
         this.text = ToolTexts.autoChatTexts[0][5];
      }

      this.editor.setTicker(new Ticker("http://portal.example"));
      this.editor.setString(this.text);
      this.editor.addCommand(this.saveCommand);
      this.editor.addCommand(this.cancelCommand);
      this.editor.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(displayable == this.editor && command == this.saveCommand) {
         // Trimmed, so text made only of whitespace counts as empty and nothing is saved.
         this.text = this.editor.getString().trim();
         if(this.text.length() > 0) {
            // lines are stored with "/n" as separator
            this.text = Utils.replace(this.text, "\n", "/n");
            Tools.saveString(RepeatChatAction.storeName, this.text);
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            // After a save, the panel asks for the interval, prefilled with the current seconds
            // value.
            GameCanvas.panel.show(ToolTexts.autoChatTexts[0][8], new ChatIntervalAction((byte)3), 1);
            GameCanvas.panel.textBox.setText(Integer.toString(RepeatChatAction.intervalSeconds));
         } else {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
         }
      } else {
         // Cancel returns to the canvas without saving.
         Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
      }

   }

   public final void execute() {
      Display.getDisplay(GameMidlet.instance).setCurrent(this.editor);
   }
}
