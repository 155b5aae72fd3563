/*
 * Keeps three configuration texts (an entries list, a limit and a delay) in a main form and stores
 * them as records 1 to 3 of a record store named by ToolTexts.configTexts[16]. The constructor
 * loads saved texts when the store holds at least three records and deletes a shorter store.
 * execute shows the main form. Save writes the three records, and back returns without writing. A
 * second form builds name:value pairs that are appended to the entries text, which reaches the
 * store only on the main form's save.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameCanvas;
import main.GameMidlet;

public final class ConfigScreen implements Action, CommandListener, ItemCommandListener {
    public Display display;
    /**
     * Set only by execute. Until then it is null, and both save and back on the main form switch
     * to it.
     */
    private Displayable previous;
    private Form mainForm = new Form(ToolTexts.configTexts[0]);
    public Form addForm = new Form(ToolTexts.configTexts[1]);
    private TextField entriesField;
    private TextField limitField;
    private TextField delayField;
    public TextField nameField;
    public TextField valueField;
    private Command saveCommand;
    private Command backCommand;
    private Command editCommand;

    public ConfigScreen() {
        super();
        // Constraint 0 is TextField.ANY and 2 is NUMERIC, so only the entries text can hold commas
        // and colons. The limit and delay default to 100 and 35.
        this.entriesField = new TextField(ToolTexts.configTexts[2], "", 10000, 0);
        this.limitField = new TextField(ToolTexts.configTexts[3], "100", 10, 2);
        this.delayField = new TextField(ToolTexts.configTexts[4], "35", 3, 2);
        this.nameField = new TextField(ToolTexts.configTexts[5], "", 3, 2);
        this.valueField = new TextField(ToolTexts.configTexts[6], "0", 100, 2);
        // Command types 4, 3 and 8 are OK, BACK and ITEM. The same save and back commands are
        // added to both forms, so commandAction tells the forms apart by the displayable.
        this.saveCommand = new Command(ToolTexts.configTexts[7], 4, 0);
        this.backCommand = new Command(ToolTexts.configTexts[8], 3, 1);
        this.editCommand = new Command(ToolTexts.configTexts[9], 8, 2);
        this.display = Display.getDisplay(GameMidlet.instance);
        this.mainForm.setTicker(new Ticker("http://portal.example"));
        this.mainForm.append(this.entriesField);
        this.mainForm.append(this.limitField);
        this.mainForm.append(this.delayField);
        this.mainForm.append(ToolTexts.configTexts[10]);
        this.mainForm.append(ToolTexts.configTexts[11]);
        this.mainForm.append(ToolTexts.configTexts[12]);
        this.mainForm.addCommand(this.saveCommand);
        this.mainForm.addCommand(this.backCommand);
        this.mainForm.setCommandListener(this);
        // Edit is an item command on the entries field, so it reaches commandAction(Command, Item)
        // rather than the form listener.
        this.entriesField.addCommand(this.editCommand);
        this.entriesField.setItemCommandListener(this);
        this.addForm.append(this.nameField);
        this.addForm.append(this.valueField);
        this.addForm.append(ToolTexts.configTexts[13]);
        this.addForm.addCommand(this.saveCommand);
        this.addForm.addCommand(this.backCommand);
        this.addForm.setCommandListener(this);
        // Records 1-3 hold the entries, limit and delay texts
        try {
            RecordStore store;
            // With create set to false, a missing store makes openRecordStore throw
            // RecordStoreNotFoundException, a RecordStoreException. A first run therefore ends in
            // the catch below, and the fields keep their defaults.
            if ((store = RecordStore.openRecordStore(ToolTexts.configTexts[16], false)) == null
                    || store.getNumRecords() < 3) {
                if (store != null) {
                    store.closeRecordStore();
                    // A store with fewer than three records is deleted, so the next save recreates
                    // it with three placeholders before writing.
                    RecordStore.deleteRecordStore(ToolTexts.configTexts[16]);
                    return;
                }

                return;
            }

            byte[] entries = store.getRecord(1);
            byte[] limit = store.getRecord(2);
            byte[] delay = store.getRecord(3);
            this.entriesField.setString(new String(entries));
            this.limitField.setString(new String(limit));
            this.delayField.setString(new String(delay));
            store.closeRecordStore();
            return;
        } catch (NumberFormatException e) {
            return;
        } catch (RecordStoreException e) {
            return;
        }
    }

    /**
     * Remembers GameCanvas.instance as the screen to return to. Before that, if SwitchAction.active is
     * set, it runs a SwitchAction(false) action and clears InputCanvas.var_31b.
     */
    public final void execute() {
        if (SwitchAction.active) {
            (new SwitchAction(false)).execute();
            InputCanvas.var_31b = false;
        }

        this.previous = GameCanvas.instance;
        this.display.setCurrent(this.mainForm);
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == this.mainForm) {
            if (c == this.saveCommand) {
                String entries = this.entriesField.getString().trim();
                String limit = this.limitField.getString().trim();
                String delay = this.delayField.getString().trim();
                // All three texts must be non-empty after trimming. Otherwise the alert with
                // configTexts[15] is shown and nothing is written.
                if (!entries.equals("") && !limit.equals("") && !delay.equals("")) {
                    RecordStore store = null;
                    try {
                        // An empty store first gets three one-byte placeholders so that setRecord
                        // on ids 1 to 3 finds records to overwrite.
                        if ((store = RecordStore.openRecordStore(ToolTexts.configTexts[16], true)).getNumRecords() <= 0) {
                            for (int i = 0; i < 3; ++i) {
                                store.addRecord(new byte[1], 0, 1);
                            }
                        }

                        byte[] entriesBytes = entries.getBytes();
                        byte[] limitBytes = limit.getBytes();
                        byte[] delayBytes = delay.getBytes();
                        store.setRecord(1, entriesBytes, 0, entriesBytes.length);
                        store.setRecord(2, limitBytes, 0, limitBytes.length);
                        store.setRecord(3, delayBytes, 0, delayBytes.length);
                    } catch (RecordStoreException e) {
                        // The finally block still closes the store before this return. The alert,
                        // given no timeout, uses the default one.
                        this.display.setCurrent(new Alert(ToolTexts.configTexts[14], "Không lưu được cấu hình!", null, AlertType.ERROR));
                        return;
                    } finally {
                        try {
                            // Errors from closing are ignored so they do not replace the save
                            // result or the alert already chosen.
                            if (store != null) store.closeRecordStore();
                        } catch (RecordStoreException e) {
                        }
                    }

                    this.display.setCurrent(this.previous);
                    GameCanvas.showMessage(ToolTexts.configTexts[17]);
                } else {
                    this.display.setCurrent(new Alert(ToolTexts.configTexts[14], ToolTexts.configTexts[15], null, AlertType.ERROR));
                }
            }

            if (c == this.backCommand) {
                this.display.setCurrent(this.previous);
            }
        }

        if (d == this.addForm) {
            if (c == this.saveCommand) {
                // Entries are kept as comma-separated name:value pairs
                String entry = this.nameField.getString().trim() + ":" + this.valueField.getString().trim();
                // Neither part is checked here. With entries "3:1", name 12 and value 5 the text
                // becomes "3:1,12:5", while an empty entries text takes just "12:5".
                if (this.entriesField.getString().trim().equals("")) {
                    this.entriesField.setString(entry);
                } else {
                    this.entriesField.setString(this.entriesField.getString() + "," + entry);
                }

                // Back on the main form, the new pair exists only in the field. It is stored when
                // the main form's save runs.
                this.display.setCurrent(this.mainForm);
            }

            if (c == this.backCommand) {
                this.display.setCurrent(this.mainForm);
            }
        }

    }

    public final void commandAction(Command c, Item item) {
        if (c == this.editCommand) {
            // Edit opens a NameEditBox built around this screen.
            this.display.setCurrent(new NameEditBox(this));
        }

    }
}
