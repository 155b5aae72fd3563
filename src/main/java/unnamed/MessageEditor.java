package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.Ticker;

import main.GameCanvas;
import main.GameMidlet;

final class MessageEditor implements Class_1132, CommandListener {
   private final TextBox editor = new TextBox(Class_caf.var_492[0][1], null, 1024, 524288);
   private final Command saveCommand;
   private final Command cancelCommand;
   private String text;

   public MessageEditor() {
      this.saveCommand = new Command(Class_caf.var_450[0], 4, 1);
      this.cancelCommand = new Command(Class_caf.var_450[4], 2, 1);
      this.text = Class_3778.sub_3d0(Class_40dc.var_773);
      if(this.text == null || this.text.length() == 0) {
         this.text = Class_caf.var_492[0][5];
      }

      this.editor.setTicker(new Ticker("http://portal.example"));
      this.editor.setString(this.text);
      this.editor.addCommand(this.saveCommand);
      this.editor.addCommand(this.cancelCommand);
      this.editor.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(displayable == this.editor && command == this.saveCommand) {
         this.text = this.editor.getString().trim();
         if(this.text.length() > 0) {
            // lines are stored with "/n" as separator
            this.text = Utils.replace(this.text, "\n", "/n");
            Class_3778.sub_3c6(Class_40dc.var_773, this.text);
            Display.getDisplay(GameMidlet.var_85c).setCurrent(GameCanvas.instance);
            GameCanvas.panel.sub_185(Class_caf.var_492[0][8], new Class_50b5((byte)3), 1);
            GameCanvas.panel.var_3d1.sub_4b7(Integer.toString(Class_40dc.var_4a9));
         } else {
            Display.getDisplay(GameMidlet.var_85c).setCurrent(GameCanvas.instance);
         }
      } else {
         Display.getDisplay(GameMidlet.var_85c).setCurrent(GameCanvas.instance);
      }

   }

   public final void sub_e() {
      Display.getDisplay(GameMidlet.var_85c).setCurrent(this.editor);
   }
}
