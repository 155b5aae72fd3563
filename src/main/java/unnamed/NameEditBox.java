/*
 * Numeric text box of at most three characters that edits the owner's name field. OK stores the
 * trimmed text, resets the value field to 0 and switches to the owner's add form. Any other
 * command returns to the screen that was current when the box was built.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class NameEditBox extends TextBox implements CommandListener {
    private final ConfigScreen owner;
    private final Displayable previous;
    private final Command okCommand;

    NameEditBox(ConfigScreen owner) {
        super(ToolTexts.configTexts[5], owner.nameField.getString(), 3, TextField.NUMERIC);
        this.owner = owner;
        // Captured at construction, before this box is shown, so Back can restore that screen.
        this.previous = owner.display.getCurrent();
        this.okCommand = new Command(ToolTexts.configTexts[7], Command.OK, 0);
        this.addCommand(this.okCommand);
        this.addCommand(new Command(ToolTexts.configTexts[8], Command.BACK, 1));
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.okCommand) {
            this.owner.nameField.setString(this.getString().trim());
            this.owner.valueField.setString("0");
            this.owner.display.setCurrent(this.owner.addForm);
        } else {
            this.owner.display.setCurrent(this.previous);
        }
    }
}
